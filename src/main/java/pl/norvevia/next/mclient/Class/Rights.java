/*
 * Holds one boolean permission flag per feature and fills them all from a single 64-bit mask. The
 * constructor and Clear set every flag to false, and load then tests one bit per flag. load
 * assigns every field, so a later call fully replaces the earlier permissions and needs no Clear
 * first.
 */
package pl.norvevia.next.mclient.Class;

public class Rights
{
	public boolean InformationView;
	public boolean PersonsView;
	public boolean GroupsView;
	public boolean SignalsView;
	public boolean EventsView;
	public boolean ReportsView;
	public boolean DocumentsView;
	public boolean PaymentsView;
	public boolean InvoiceView;
	public boolean MediaView;
	public boolean CameraView;
	public boolean RoutesView;
	public boolean RouteCorrectnesView;
	public boolean FunctionsView;
	public boolean LocksView;
	public boolean ContactsEdit;
	public boolean PersonsEdit;
	public boolean RoutesEdit;
	public boolean FunctionsEdit;
	public boolean LocksEdit;
	public boolean WorktimeSummaryView;
	public boolean ObjectsChangesHistory;
	public boolean PrimaryDataEdit;
	public boolean AdditionalDataEdit;
	public boolean Additional2DataEdit;
	public boolean PositionDataEdit;
	public boolean AgreementsView;
	public boolean CommandsView;
	public boolean AreasView;
	public boolean PositionsView;
	public boolean ObjectPersonsPasswordsView;
	public boolean ObjectPersonsPasswordsEdit;
	public boolean ObjectOwnPasswordsView;
	public boolean ObjectOwnPasswordsEdit;
	public boolean ContactsView;
	public boolean CounterAction;
	public boolean AttentionsView;
	public boolean SchemesView;
	public boolean GroupSignalsView;
	public boolean ObjectDistanceSummaryView;
	public boolean PersonAdd;
	/**
	 * These four flags start false through their initializers and again through the Clear call in
	 * the constructor.
	 */
	public boolean OrdersView=false;
	public boolean OrdersEdit=false;
	public boolean ExpectedGuestsView=false;
	public boolean ExpectedGuestsAddEditDelete=false;

	public Rights()
	{
		// Calling Clear later revokes all rights in the same way, without discarding the object.
		Clear();
	}

	public void Clear()
	{
		InformationView=false;
		PersonsView=false;
		GroupsView=false;
		SignalsView=false;
		EventsView=false;
		ReportsView=false;
		DocumentsView=false;
		PaymentsView=false;
		InvoiceView=false;
		MediaView=false;
		CameraView=false;
		RoutesView=false;
		RouteCorrectnesView=false;
		FunctionsView=false;
		LocksView=false;
		ContactsEdit=false;
		PersonsEdit=false;
		RoutesEdit=false;
		FunctionsEdit=false;
		LocksEdit=false;
		WorktimeSummaryView=false;
		ObjectsChangesHistory=false;
		PrimaryDataEdit=false;
		AdditionalDataEdit=false;
		Additional2DataEdit=false;
		PositionDataEdit=false;
		AgreementsView=false;
		CommandsView=false;
		AreasView=false;
		PositionsView=false;
		ObjectPersonsPasswordsView=false;
		ObjectPersonsPasswordsEdit=false;
		ObjectOwnPasswordsView=false;
		ObjectOwnPasswordsEdit=false;
		ContactsView=false;
		CounterAction=false;
		AttentionsView=false;
		SchemesView=false;
		GroupSignalsView=false;
		ObjectDistanceSummaryView=false;
		PersonAdd=false;
		OrdersView=false;
		OrdersEdit=false;
		ExpectedGuestsView=false;
		ExpectedGuestsAddEditDelete=false;
	}

	/**
	 * Each flag is true exactly when its bit in AllRights is set. Bits 0 through 44 are read, and
	 * any higher bits are ignored. Example: AllRights=5 sets bits 0 and 2, which gives
	 * InformationView and GroupsView true and every other flag false.
	 */
	public void load(long AllRights)
	{
		InformationView = (AllRights&1) == 1;
		PersonsView = (AllRights&2) == 2; 			
		GroupsView = (AllRights&4) == 4;
		SignalsView = (AllRights&8) == 8;
		EventsView = (AllRights&16) == 16;
		ReportsView = (AllRights&32) == 32;
		DocumentsView = (AllRights&64) == 64;
		PaymentsView = (AllRights&128) == 128;
		InvoiceView = (AllRights&256) == 256;
		MediaView = (AllRights&512) == 512;
		CameraView = (AllRights&1024) == 1024;
		RoutesView = (AllRights&2048) == 2048;
		// The bits do not follow the field order. RouteCorrectnesView is bit 15, while
		// FunctionsView, LocksView and WorktimeSummaryView take bits 12, 13 and 14. Match a flag
		// to its bit by the mask value, not by its position in this list.
		RouteCorrectnesView=(AllRights&32768)==32768;
		FunctionsView = (AllRights&4096) == 4096;
		LocksView = (AllRights&8192) == 8192;
		ContactsEdit = (AllRights&65536) == 65536;
		PersonsEdit = (AllRights&131072) == 131072;
		RoutesEdit = (AllRights&262144) == 262144;
		FunctionsEdit = (AllRights&524288) == 524288;
		LocksEdit = (AllRights&1048576) == 1048576;
		WorktimeSummaryView = (AllRights&16384) == 16384;
		ObjectsChangesHistory = (AllRights&2097152) == 2097152;
		PrimaryDataEdit = (AllRights&4194304) == 4194304;
		AdditionalDataEdit = (AllRights&8388608) == 8388608;
		Additional2DataEdit = (AllRights&16777216) == 16777216;
		PositionDataEdit = (AllRights&33554432) == 33554432;
		AgreementsView = (AllRights&67108864) == 67108864;
		CommandsView = (AllRights&134217728) == 134217728;
		AreasView = (AllRights&268435456) == 268435456;
		PositionsView = (AllRights&536870912) == 536870912;
		ObjectPersonsPasswordsView = (AllRights&1073741824) == 1073741824;
		// From bit 31 upward the masks need the L suffix, because 2147483648 does not fit an int
		// literal. The smaller int masks are widened to long before the AND, so they still test
		// the same low bits.
		ObjectPersonsPasswordsEdit = (AllRights&2147483648L) == 2147483648L;
		ObjectOwnPasswordsView = (AllRights&4294967296L) == 4294967296L;
		ObjectOwnPasswordsEdit = (AllRights&8589934592L) == 8589934592L;
		ContactsView = (AllRights&17179869184L) == 17179869184L;
		CounterAction = (AllRights&34359738368L) == 34359738368L;
		AttentionsView = (AllRights&68719476736L) == 68719476736L;
		SchemesView = (AllRights&137438953472L) == 137438953472L;
		GroupSignalsView = (AllRights&274877906944L) == 274877906944L;
		ObjectDistanceSummaryView= (AllRights&549755813888L) == 549755813888L;
		PersonAdd= (AllRights&1099511627776L) == 1099511627776L;
		OrdersView= (AllRights&2199023255552L) == 2199023255552L;
		OrdersEdit=(AllRights&4398046511104L) == 4398046511104L;
		ExpectedGuestsView=(AllRights&8796093022208L) == 8796093022208L;
		// Bit 44 is the highest bit read here, and it decides the last flag.
		ExpectedGuestsAddEditDelete=(AllRights&17592186044416L) == 17592186044416L;
	}
}
