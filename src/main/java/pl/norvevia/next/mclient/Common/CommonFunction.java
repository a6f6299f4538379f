package pl.norvevia.next.mclient.Common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Communication.UrlConnectionResponse;
import pl.norvevia.next.mclient.R;

/**
 * Common functions for all the app
 */
public class CommonFunction {

    /**
     * This method will transmit the message given to all receivers registered to this action
     * @param action Name of the BroadCastReceiver
     * @param type Type of content
     * @param message Content of message
     * @param status Status flag
     */
    public static void BroadcastMessage(String action, int type, String message, int status) {
        // Receivers read the extras under the keys "Type", "Body" and "Status"; renaming a key
        // breaks them.
        Intent intent = new Intent(action);
        intent.putExtra("Type", type);
        intent.putExtra("Body", message);
        intent.putExtra("Status", status);

        CommunicationData.appContext.sendBroadcast(intent);
    }

    /**
     * This method will transmit the message given to all receivers registered to this action
     * @param action Name of the BroadCastReceiver
     * @param type Type of content
     * @param message Content of message
     */
    public static void BroadcastMessage(String action, int type, String message) {
        // Status defaults to 0.
        BroadcastMessage(action, type, message, 0);
    }

    /**
     * This method will transmit the message given to all receivers registered to this action
     * @param action Name of the BroadCastReceiver
     * @param type Type of content
     */
    public static void BroadcastMessage(String action, int type) {
        // Body defaults to an empty string.
        BroadcastMessage(action, type, "");
    }

    /**
     * This method will transmit the message given to all receivers registered to this action
     * @param action Name of the BroadCastReceiver
     * @param type Type of content
     * @param status Status flag
     */
    public static void BroadcastMessage(String action, int type, int status) {
        BroadcastMessage(action, type, "", status);
    }

    /**
     * This method will transmit the message given to all receivers registered to this action
     * @param response Response from server with action and type
     * @param status Status flag
     */
    public static void BroadcastMessage(UrlConnectionResponse response, int status) {
        BroadcastMessage(response.Action, response.Type, response.Message, status);
    }

    /**
     * Checking if Email has valid pattern
     * @param target CharSequence with Email
     * @return true if pattern OK
     */
    public final static boolean isValidEmail(CharSequence target) {
        // Null gives false instead of throwing.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Convert URL string to URL
     * @param url_ URL string
     * @return URL Object
     */
    public final static URL stringToURL(String url_) {
        // Returns null when the string is not a well-formed URL, so callers must check the result.
        try {
            URL url = new URL(url_);

            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Changing text to MD5 hash
     * @param text Text
     * @return MD5 hash of given text
     */
    public static final String MD5(final String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding. A null text throws, since only NoSuchAlgorithmException is caught.
            md.update(text.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending to "ffffff..". The
                // loop pads single digits, e.g. 0x0a becomes "0a", which gives 32 hex characters.
                String next = Integer.toHexString(b & 0xff);
                while(next.length() < 2) {
                    next = "0" + next;
                }
                sb.append(next);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    /**
     * This method converts long to human time
     * @param timestamp time given to method
     * @return human time
     */
    public static String getDate(long timestamp){

        // Takes milliseconds, unlike most of TimeFunctions, which takes seconds. The result is in
        // the device time zone.
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date netDate = (new Date(timestamp));
            return sdf.format(netDate);
        }
        catch(Exception ex){
            return "xx";
        }
    }

    /**
     * This method converts String to Bool
     * @param val text to convert
     * @return Bool
     */
    public static boolean StrToBool(String val)
    {
        try
        {
            val = val.replace("1", "True");
            val = val.replace("0", "False");

            return Boolean.parseBoolean(val);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * This method converts String to Int
     * @param val text to convert
     * @return Int
     */
    public static int StrToInt(String val)
    {
        try
        {
            // An empty string gives 0. Null, non-numeric or out-of-range input is caught below and
            // also gives 0.
            if(val.equals("")) return 0;
            return Integer.parseInt(val);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * This method converts String to Byte
     * @param val text to convert
     * @return Byte
     */
    public static byte StrToByte(String val)
    {
        try
        {
            // An empty string gives 0; values outside -128..127 fail to parse and also give 0.
            if(val.equals("")) return 0;
            return Byte.parseByte(val);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * This method converts String to Long
     * @param val text to convert
     * @return Long
     */
    public static long StrToLong(String val)
    {
        try
        {
            if(val.equals("")) return 0;
            return Long.parseLong(val);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * This method converts String to Double
     * @param val text to convert
     * @return Double
     */
    public static double StrToDouble(String val)
    {
        try
        {
            // Accepts a decimal comma, e.g. "3,5" becomes 3.5. Input with both a comma and a dot,
            // such as "1,234.5", turns into "1.234.5" and gives 0.0.
            val = val.replace(",", ".");
            return Double.parseDouble(val);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0.0d;
    }

    /**
     * This method converts Double to String
     * @param val value to convert
     * @return String
     */
    public static String DoubleToStr(double val)
    {
        try
        {
            // Two decimals with grouping in the default locale, e.g. 1234.5 gives "1,234.50" under
            // an English locale.
            return String.format("%1$,.2f", val);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }

        return "0.00";
    }

    /**
     * This method returns ByteArray as string in Hex
     * @param array given byte array
     * @param start start position
     * @param length number of bytes to log
     * @return string in Hex
     */
    public static String LogByteArray(byte[] array, int start, int length) {
        String result = "";

        StringBuilder stringBuilder = new StringBuilder();

        // The end is clamped to the array length, so a start past the end yields an empty string.
        // Bytes are printed without zero padding, e.g. 0x0A as "a".
        int stop = start + length;
        if (stop > array.length) {
            stop = array.length;
        }

        for (int i = start; i < stop; i++) {
            // No trailing space after the last byte.
            if (i == stop - 1) {
                stringBuilder.append(Long.toHexString(array[i] & 0xFF));
            } else {
                stringBuilder.append(Long.toHexString(array[i] & 0xFF)).append(" ");
            }
        }
        result = stringBuilder.toString();

        return result;
    }

    /**
     * Convert single byte to HEX
     * @param value single byte
     * @return Hex as string
     */
    public static String ByteToHex(short value) {
        String result = "";

        StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Long.toHexString(value & 0xFF));

        if(stringBuilder.length() > 2) return stringBuilder.substring(stringBuilder.length() - 2, stringBuilder.length() - 1);
        if(stringBuilder.length() < 2) stringBuilder.insert(0, "0");
        result = stringBuilder.toString();

        return result;
    }

    public static String BoolToStr(boolean val) {
        return val ? "true" : "false";
    }

    /**
     * Change dp to px
     * @param dp dp value (int)
     * @param context context
     * @return px
     */
    public static int dpToPx(int dp, Context context) {
        Resources r = context.getResources();
        // For example, 16 dp on a 2.0-density screen gives 32 px.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));

        return px;
    }

    /**
     * Resize bitmap
     * @param realImage input bitmap
     * @param maxImageSize maks size of new bitmap
     * @param filter true to filter the bitmap while scaling
     * @return new bitmap
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // The smaller ratio keeps the aspect ratio and fits both sides within maxImageSize, e.g.
        // 400x200 with max 100 gives ratio 0.25 and 100x50. Smaller images are enlarged: 100x50
        // with max 200 gives 200x100.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);
        return newBitmap;
    }

    /**
     * Translate type of multimedia archive to human string
     * @param type Type of data
     * @return Human string
     */
    public static String MediaTypeToString(int type) {
        String result = "";

        // Codes n and n+100 map to the same text; unlisted codes give an empty string.
        switch(type)
        {
            case 1:
            case 101:
                result = CommunicationData.appContext.getResources().getString(R.string.MediaTypeJPEG);
                break;
            case 2:
            case 102:
                result = CommunicationData.appContext.getResources().getString(R.string.MediaTypeASF);
                break;
            case 0:
            case 100:
                result = CommunicationData.appContext.getResources().getString(R.string.MediaTypeUnknown);
                break;
            case 3:
            case 103:
                result = CommunicationData.appContext.getResources().getString(R.string.MediaTypeWave);
                break;
            case 4:
            case 104:
                result = CommunicationData.appContext.getResources().getString(R.string.MediaTypeWave);
                break;
        }

        return result;
    }

    /**
     * Translate report type number to readable text
     * @param type report type number
     * @return text of report
     */
    public static String ReportTypeToString(int type) {
        String result = "";

        // Unlisted types, including 4, give an empty string.
        switch(type)
        {
            case 0:
                result = CommunicationData.appContext.getString(R.string.reportInformation);
                break;
            case 1:
                result = CommunicationData.appContext.getString(R.string.reportAlarm);
                break;
            case 2:
                result = CommunicationData.appContext.getString(R.string.reportService);
                break;
            case 3:
                result = CommunicationData.appContext.getString(R.string.reportDaily);
                break;
            case 5:
                result = CommunicationData.appContext.getString(R.string.reportGuards);
                break;
        }

        return result;
    }

    /**
     * Translate document type number to readable text
     * @param type document type number
     * @return text of document type
     */
    public static String DocumentTypeToString(int type) {
        String result = "";

        // Types are powers of two; combined values or anything unlisted give an empty string.
        switch(type)
        {
            case 1:
                result = CommunicationData.appContext.getString(R.string.documentService);
                break;
            case 2:
                result = CommunicationData.appContext.getString(R.string.documentMaintenance);
                break;
            case 4:
                result = CommunicationData.appContext.getString(R.string.documentInstallation);
                break;
            case 8:
                result = CommunicationData.appContext.getString(R.string.documentModernization);
                break;
            case 16:
                result = CommunicationData.appContext.getString(R.string.documentUnInstallation);
                break;
        }

        return result;
    }

    public static String commandStatusToStr(int jobStatus) {
        String result = "";

        // Unlisted statuses give an empty string.
        switch(jobStatus)
        {
            case 0:
                result = CommunicationData.appContext.getString(R.string.Timeout);
                break;
            case 1:
                result = CommunicationData.appContext.getString(R.string.NotExecuted);
                break;
            case 2:
                result = CommunicationData.appContext.getString(R.string.Executed);
                break;
        }

        return result;
    }

    public static String getMimeType(String url) {
        String type = null;
        // Returns null when no extension is found or the extension has no known MIME type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Spacing for a grid filled row by row, where column = position % spanCount.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Splits the spacing so every gap between neighbours is exactly spacing wide. With
                // spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column 1 gets 20
                // and 20, column 2 gets 10 and 30. Integer division truncates when spacing is not
                // a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, while every row gets a bottom one, so all
                // outer edges carry spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Outer edges get no spacing. With spanCount 3 and spacing 30: column 0 gets left
                // 0 and right 20, column 1 gets 10 and 10, column 2 gets 20 and 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // The top offset starts from the second row, leaving the top edge flush.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
