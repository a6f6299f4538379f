package pl.norvevia.next.mclient.Communication;

import pl.norvevia.next.mclient.Class.Document;
import pl.norvevia.next.mclient.Class.Media;
import pl.norvevia.next.mclient.Class.Report;

/**
 * XML bodies of the requests sent to the monitoring server (before encryption).
 * IdClient is the logged-in user's Id, IdObject an account's Id.
 */
public class QuestionFactory {

    // type 1
    public static String Login(String login, String password) {
        return "<Request><Login>" + esc(login) + "</Login><Password>" + esc(password) + "</Password></Request>";
    }

    // type 20: the server knows the session by the console id in the header
    public static String Logout() {
        return "<Request></Request>";
    }

    // type 0
    public static String AlarmList(String userId) {
        return "<Request><IdClient>" + esc(userId) + "</IdClient></Request>";
    }

    // type 2; withClients: also send the clients with their liabilities (on a full reload)
    public static String AccountList(String userId, String filter, Boolean withClients) {
        return "<Request><IdClient>" + esc(userId) + "</IdClient><Filter>" + esc(filter) + "</Filter>"
                + "<WithClients>" + (withClients != null && withClients) + "</WithClients></Request>";
    }

    // type 3
    public static String PersonList(String userId, String accountId) {
        return account(userId, accountId, "");
    }

    // type 4; filterId: Id of one of the account's filters, "" for all
    public static String SignalAndEventList(String userId, String accountId, String filterId) {
        return account(userId, accountId, "<IdFilter>" + esc(filterId) + "</IdFilter>");
    }

    // type 6
    public static String CameraList(String userId, String accountId) {
        return account(userId, accountId, "");
    }

    // type 7
    public static String SignalGroupList(String userId, String accountId) {
        return account(userId, accountId, "");
    }

    // type 8
    public static String CommandList(String userId, String accountId) {
        return account(userId, accountId, "");
    }

    // type 9, and type 5 (positions) with period 1 = last hour, 2 = last day;
    // reports: period 1 today, 2 last 7 days, 3 last month, 4 last 3 months
    public static String ReportList(String userId, String accountId, int period) {
        return account(userId, accountId, "<Period>" + period + "</Period>");
    }

    // type 10; period as in ReportList
    public static String DocumentList(String userId, String accountId, int period) {
        return account(userId, accountId, "<Period>" + period + "</Period>");
    }

    // type 21; period as in ReportList
    public static String Multimedia(String userId, String accountId, int period) {
        return account(userId, accountId, "<Period>" + period + "</Period>");
    }

    // type 11: cancel the account's alarm, confirmed with the user's password
    public static String DeleteAlarm(String userId, String accountId, String password, long time) {
        return account(userId, accountId, "<Password>" + esc(password) + "</Password><Time>" + time + "</Time>");
    }

    // type 15: report a failure of the account (puts it in alarm)
    public static String AddAlarm(String userId, String userName, String accountId) {
        return account(userId, accountId, "<Author>" + esc(userName) + "</Author>");
    }

    // type 14; ticket: id of this execution, asked about later by GetCommandStatus
    public static String ExecuteCommand(String userId, String userName, String commandId, String ticket) {
        return "<Request><IdClient>" + esc(userId) + "</IdClient><Author>" + esc(userName) + "</Author>"
                + "<IdCommand>" + esc(commandId) + "</IdCommand>"
                + "<IdExecutingCommand>" + esc(ticket) + "</IdExecutingCommand></Request>";
    }

    // type 25
    public static String GetCommandStatus(String idExecutingCommand) {
        return "<Request><IdExecutingCommand>" + esc(idExecutingCommand) + "</IdExecutingCommand></Request>";
    }

    // type 16
    public static String GetReport(Report report) {
        return item(report.Id, report.TableName, "");
    }

    // type 17
    public static String GetDocument(Document document) {
        return item(document.Id, document.TableName, "");
    }

    // type 22
    public static String GetMedia(Media media) {
        return item(media.Id, media.TableName, "");
    }

    // type 24
    public static String RemoveMedia(String mediaId) {
        return "<Request><Id>" + esc(mediaId) + "</Id></Request>";
    }

    // type 18
    public static String ReportRating(String reportId, String tableName, String author, int rating, String description) {
        return item(reportId, tableName, rating(author, rating, description));
    }

    // type 19
    public static String DocumentRating(String documentId, String tableName, String author, int rating, String description) {
        return item(documentId, tableName, rating(author, rating, description));
    }

    // type 12: a new message from the user to the agency
    public static String SendUserMessage(String userId, String author, String title, String body) {
        return "<Request><IdClient>" + esc(userId) + "</IdClient><MessageAuthor>" + esc(author) + "</MessageAuthor>"
                + message(title, body) + "</Request>";
    }

    // type 12: a reply to the pushed message idMessage (from the notification)
    public static String SendUserMessage(String idMessage, String title, String body) {
        return "<Request><IdMessage>" + esc(idMessage) + "</IdMessage>" + message(title, body) + "</Request>";
    }

    // type 13
    public static String GetUserMessageList(String userId) {
        return "<Request><IdClient>" + esc(userId) + "</IdClient></Request>";
    }

    // type 26
    public static String ChangePassword(String userId, String oldPassword, String newPassword) {
        return "<Request><IdClient>" + esc(userId) + "</IdClient><OldPassword>" + esc(oldPassword) + "</OldPassword>"
                + "<NewPassword>" + esc(newPassword) + "</NewPassword></Request>";
    }

    private static String account(String userId, String accountId, String more) {
        return "<Request><IdClient>" + esc(userId) + "</IdClient><IdObject>" + esc(accountId) + "</IdObject>" + more + "</Request>";
    }

    private static String item(String id, String tableName, String more) {
        return "<Request><Id>" + esc(id) + "</Id><TableName>" + esc(tableName) + "</TableName>" + more + "</Request>";
    }

    private static String rating(String author, int rating, String description) {
        return "<RatingAuthor>" + esc(author) + "</RatingAuthor><Rating>" + rating + "</Rating>"
                + "<RatingDescription>" + esc(description) + "</RatingDescription>";
    }

    private static String message(String title, String body) {
        return "<MessageTitle>" + esc(title) + "</MessageTitle><MessageBody>" + esc(body) + "</MessageBody>";
    }

    // escapes a value for XML text; null gives ""
    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
