package pl.norvevia.next.mclient.Communication;

import pl.norvevia.next.mclient.Common.TimeFunctions;

/**
 * Polecenie wyslane do wykonania, oczekujace na potwierdzenie
 */
public class KronosCommand {

	public String IdExecutingCommand;
	public String IdCommand;
	public String Action;
	public String Parameter;
	public long SendTime;
	public long ConfirmTime;
	private int result;

	public KronosCommand(String idExecutingCommand, String idCommand, String action, String parameter) {
		IdExecutingCommand = idExecutingCommand;
		IdCommand = idCommand;
		Action = action;
		Parameter = parameter;
		SendTime = TimeFunctions.GetUnixNowTime();
		ConfirmTime = 0;
		result = -1;	//wyslane, niepotwierdzone
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
