/*
 * Keeps a lock-guarded list of commands sent to the server, with each entry's send time, confirm
 * time and result code, looked up by IdCommand or by IdExecutingCommand. AddCommand replaces any
 * entry with the same IdCommand. AnalyseExecuteResult parses a server XML reply, records its
 * status through SetCommandResult, copies the status to matching commands and signal groups of the
 * selected account and of every account's mobile window, then removes the entry. CheckTimeouted
 * gives unconfirmed entries older than 120 seconds the result 0. CheckStatus asks the
 * communication thread about every entry still at -1.
 */
package pl.norvevia.next.mclient.Communication;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Class.Command;
import pl.norvevia.next.mclient.Class.SignalGroup;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Common.XmlDomParser;

public class KronosCommandBuffer {
	
	
	/**
	 * Entries stay in insertion order; AddCommand keeps at most one entry per IdCommand, compared
	 * ignoring case.
	 */
	private ArrayList<KronosCommand> commandList;
	/**
	 * Held around reads and changes of commandList; AnalyseExecuteResult does not take it itself
	 * but calls methods that do.
	 */
	private ReentrantLock bufferLock;
	/**
	 * Set by SetCommandResult to the IdCommand of the entry whose result was recorded most
	 * recently.
	 */
	public String LastCommandExecutingIdCommand = "";
	
	public KronosCommandBuffer() {
		bufferLock = new ReentrantLock();
		commandList = new ArrayList<KronosCommand>(0);
	}
	
	/**
	 * Oznacza jako przeterminowane niepotwierdzone polecenia wyslane ponad 2 minuty temu
	 * @param actions Lista, do ktorej dopisywane sa akcje przeterminowanych polecen
	 * @return Czy jakies polecenie zostalo przeterminowane
	 */
	public boolean CheckTimeouted(ArrayList<String> actions) {
		boolean result = false;
		bufferLock.lock();
		try {
			for (int i = 0 ; i < commandList.size(); i++) {
				// SetCommandResult stamps ConfirmTime, so a ConfirmTime below SendTime means no
				// reply has arrived since sending.
				if (commandList.get(i).ConfirmTime < commandList.get(i).SendTime) {	//tylko dla niepotwierdzonych komend
					// Example: an entry sent at 1000 times out once the clock passes 1120.
					if (commandList.get(i).SendTime + 120 < TimeFunctions.GetUnixNowTime()) { //powyzej 2 minut
						// Entries already at 0 are skipped, so each timeout is counted once and a
						// later call returns true only for new timeouts.
						if (commandList.get(i).getResult() != 0) {
							commandList.get(i).setResult(0);	//timeout
							// Actions are collected without duplicates, so two timed-out commands
							// with the same Action add it once.
							if (actions.indexOf(commandList.get(i).Action) == -1) {
								actions.add(commandList.get(i).Action);
							}
							result = true;
						}
					}
				}
			}
		} finally {
			bufferLock.unlock();
		}
		return result;
	}
	
	
	
	/**
	 * Dodaje polecenie do bufora, zastepujac polecenie o tym samym IdCommand
	 * @param idExecutingCommand Id wykonania polecenia
	 * @param idCommand Id polecenia
	 * @param action Akcja
	 * @param parameter Parametr
	 * @return Czy dodano do bufora
	 */
	public Boolean AddCommand(String idExecutingCommand, String idCommand, String action, String parameter) {
		bufferLock.lock();
		try {
			KronosCommand kronosCommand = new KronosCommand(idExecutingCommand, idCommand, action, parameter);
			for (int i = 0; i < commandList.size(); i++) {
				// Only the first case-insensitive match is dropped, and the new entry is appended
				// at the end, so its index can change.
				if (commandList.get(i).IdCommand.equalsIgnoreCase(idCommand)) {
					commandList.remove(i);
					break;
				}
			}
			// ArrayList.add returns true, so this reports true whenever no exception occurs.
			return commandList.add(kronosCommand);
		} finally {
			bufferLock.unlock();
		}
	}
	
	/**
	 * Pobiera polecenie z bufora
	 * @param i Indeks polecenia
	 * @return Polecenie z bufora
	 */
	public KronosCommand GetCommand(int i) {
		bufferLock.lock();
		try {
			// A negative or out-of-range index gives null rather than an exception; a hit returns
			// the stored object itself, not a copy.
			if (commandList.size() > 0 && i >= 0 && i < commandList.size()) {
				return commandList.get(i);
			} else {
				return null;
			}
		} finally {
			bufferLock.unlock();
		}
	}
	
	public KronosCommand GetCommand(String IdCommand) {
		bufferLock.lock();
		try {
			for (int i = 0 ; i < commandList.size(); i++) {
				if (commandList.get(i).IdCommand.equalsIgnoreCase(IdCommand)) {
					return commandList.get(i);
				}
			}
			return null;
		} finally {
			bufferLock.unlock();
		}
	}
	
	/**
	 * Copies SendTime, ConfirmTime and the result of the entry with the same id, compared ignoring
	 * case, into the given Command; if nothing matches, the Command is left unchanged.
	 */
	public void UpdateCommand(Command command) {
		bufferLock.lock();
		try {
			for (int i = 0 ; i < commandList.size(); i++) {
				if (commandList.get(i).IdCommand.equalsIgnoreCase(command.Id)) {
					command.SendTime = commandList.get(i).SendTime;
					command.ConfirmTime = commandList.get(i).ConfirmTime;
					command.Result = commandList.get(i).getResult();
					return;
				}
			}
			return;
		} finally {
			bufferLock.unlock();
		}
	}
	
	/**
	 * Sprawdza czy polecenie o podanym Id znajduje sie w konsoli
	 * @param IdCommand
	 * @return false jesli result == -1 lub result = -2, w innym wypadku true
	 */
	public boolean IsSentCommand(String IdCommand) {
		bufferLock.lock();
		try {
			for (int i = 0 ; i < commandList.size(); i++) {
				if (commandList.get(i).IdCommand.equalsIgnoreCase(IdCommand)) {
					// Results -1 and -2 count as not sent; any other code, including timeout 0,
					// counts as sent, and an unknown id gives false.
					if (commandList.get(i).getResult() == -1 || commandList.get(i).getResult() == -2) {
						return false;
					} else {
						return true;
					}
				}
			}
			return false;
		} finally {
			bufferLock.unlock();
		}
	}
	
	/**
	 * Usuwa polecenie z bufora
	 * @param idExecutingCommand
	 * @return Czy usunieto z bufora
	 */
	public Boolean RemoveCommandIdExecuting(String idExecutingCommand) {
		bufferLock.lock();
		try {
			if (commandList.size() > 0) {
				commandList.trimToSize();
				for (int i = 0 ; i < commandList.size(); i++) {
					// IdExecutingCommand is compared with case-sensitive equals, and only the
					// first match is removed.
					if (commandList.get(i) != null && commandList.get(i).IdExecutingCommand.equals(idExecutingCommand)) {
						commandList.remove(i);
						commandList.trimToSize();
						return true;
					}
				}
			}
			return false;
		} finally {
			bufferLock.unlock();
		}
	}
	
	/**
	 * Usuwa polecenie z bufora po IdCommand (nie idExecutingCommand !!!)
	 * @param idCommand
	 * @return Czy usunieto z bufora
	 */
	public Boolean RemoveCommandById(String idCommand) {
		bufferLock.lock();
		try {
			if (commandList.size() > 0) {
				commandList.trimToSize();
				for (int i = 0 ; i < commandList.size(); i++) {
					// Compares with case-sensitive equals, whereas AddCommand and GetCommand match
					// IdCommand ignoring case.
					if (commandList.get(i) != null && commandList.get(i).IdCommand.equals(idCommand)) {
						commandList.remove(i);
						commandList.trimToSize();
						return true;
					}
				}
			}
			return false;
		} finally {
			bufferLock.unlock();
		}
	}
	
	/**
	 * Ustawia status polecenia
	 * @param idExecutingCommand Id wykonania polecenia
	 * @param result Status
	 * @return Id polecenia
	 */
	public String SetCommandResult(String idExecutingCommand , int result){
		bufferLock.lock();
		try {
			for (int i = 0 ; i < commandList.size(); i++) {
				if (commandList.get(i) != null && commandList.get(i).IdExecutingCommand.equals(idExecutingCommand)) {
					commandList.get(i).setResult(result);
					// The fresh ConfirmTime normally takes the entry out of CheckTimeouted's
					// unconfirmed check.
					commandList.get(i).ConfirmTime = TimeFunctions.GetUnixNowTime();
					LastCommandExecutingIdCommand = commandList.get(i).IdCommand;
					return commandList.get(i).IdCommand;
				}
			}
			// An empty string means no entry matched; AnalyseExecuteResult treats that as an
			// invalid reply.
			return "";
		} finally {
			bufferLock.unlock();
		}
	}
	
	/**
	 * Analizuje komende otrzymana z serwera
	 * @param message
	 * @return Czy prawidlowa komenda
	 */
	public boolean AnalyseExecuteResult(String message) {
		if (message.length() > 0) {
			XmlDomParser xmlParser = new XmlDomParser("");
			try {
				if (xmlParser.ReadFromString(message)) {
					String idExecutingCommand = "";
					// -1 marks a Status that is missing or not numeric, so a reply whose Status is
					// literally -1 is rejected too.
					int status = -1;
					// Only direct children of the root element are read, and a repeated element
					// overwrites the earlier value; for example, IdExecutingCommand abc with
					// Status 2 leads to SetCommandResult("abc", 2).
					NodeList nodes = xmlParser.getXmlDoc().getDocumentElement().getChildNodes();
					if (nodes != null) {
						for (int i = 0; i < nodes.getLength(); i++) {
							if (nodes.item(i).getNodeName().equalsIgnoreCase("IdExecutingCommand")) {
								idExecutingCommand = nodes.item(i).getTextContent();
							} else if (nodes.item(i).getNodeName().equalsIgnoreCase("Status")) {
								try {
									// Text that is not a number is ignored, which leaves status at
									// -1.
									status = Integer.parseInt(nodes.item(i).getTextContent());
								} catch (Exception e) {
								}
							}
						}
					}
					
					if (idExecutingCommand.length() != 0 && status != -1) {
						String idCommand = SetCommandResult(idExecutingCommand, status);
						if (idCommand.equalsIgnoreCase("")) {
							return false;
						}
						// The selected account may be null, in which case only the per-account
						// mobile window loop below runs.
						if (CommunicationData.selectedAccount != null) {
						for (Command command : CommunicationData.selectedAccount.CommandList) {
							if (command.Id.equalsIgnoreCase(idCommand)) {
								command.Result = status;
							}
						}
						for (SignalGroup signalGroup : CommunicationData.selectedAccount.SignalGroupList) {
							if (signalGroup.IdHighStateCommand.equalsIgnoreCase(idCommand)) {
								signalGroup.CommandResult = status;
							}
							if (signalGroup.IdLowStateCommand.equalsIgnoreCase(idCommand)) {
								signalGroup.CommandResult = status;
							}
						}
						}
						for (Account account : CommunicationData.accountList) {
							// Each account has its own try, so a failure on one account does not
							// stop the others.
							try {
								if (account.MobileWindowCommand != null) {
									if (account.MobileWindowCommand.Id.equalsIgnoreCase(idCommand)) {
										account.MobileWindowCommand.Result = status;
									}
								}
								if (account.MobileWindowSignalGroup != null) {
									if (account.MobileWindowSignalGroup.IdHighStateCommand.equalsIgnoreCase(idCommand)) {
										account.MobileWindowSignalGroup.CommandResult = status;
									}
									if (account.MobileWindowSignalGroup.IdLowStateCommand.equalsIgnoreCase(idCommand)) {
										account.MobileWindowSignalGroup.CommandResult = status;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The entry is removed only after the status has been copied out, so later
						// lookups by this id return null.
						RemoveCommandIdExecuting(idExecutingCommand);
						
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				// Any parse or lookup failure yields false instead of propagating.
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Czysci bufor polecen
	 */
	public void Clear() {
		bufferLock.lock();
		try {
			commandList.clear();
		} finally {
			bufferLock.unlock();
		}
	}
	
	/**
	 * Zwraca liczbe polecen w buforze
	 * @return Liczba polecen
	 */
	public int Size() {
		return commandList.size();
	}

	public void CheckStatus() {
		bufferLock.lock();
		try {
			for(KronosCommand cmd : commandList)
			{
				if(cmd.getResult() == -1)
				{
					// Runs while bufferLock is held, once for each entry still waiting with result
					// -1.
					CommunicationData.communicationThread.GetCommandStatus(cmd.IdExecutingCommand);
				}
			}
		} finally {
			bufferLock.unlock();
		}
	}
}
