package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import pl.norvevia.next.mclient.Communication.CommunicationData;

public class AccountPhotoTest extends MainScreenBase {

    @Test
    public void pickedImageIsScaledStoredAndShownOnTheCardThenRemoved() {
        MainActivity main = logIn("demo", "demo123");
        RecyclerView list = main.findViewById(R.id.recyclerViewAccountList);
        assertEquals("1001, House", text(list.getChildAt(2), R.id.textViewAccountName));
        click(list.getChildAt(2).findViewById(R.id.imageViewAccountTakePhoto));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // the gallery returns a 1600x1200 image (Robolectric's MediaStore gives a bitmap of the hinted size)
        Uri image = Uri.parse("content://media/external/images/media/7");
        ShadowBitmapFactory.provideWidthAndHeightHints(image, 1600, 1200);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        settle();

        byte[] stored = Base64.decode(CommunicationData.database.Get("A-1").Image, Base64.DEFAULT);
        Bitmap storedBitmap = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(800, storedBitmap.getWidth());
        assertEquals(600, storedBitmap.getHeight());
        assertEquals("A-1", CommunicationData.database.GetAll().get(0).Id);
        ImageView photo = list.getChildAt(2).findViewById(R.id.imageViewAccountPhoto);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(800, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // tapped again: change picks another image, remove deletes the stored one
        click(list.getChildAt(2).findViewById(R.id.imageViewAccountTakePhoto));
        assertEquals(main.getString(R.string.change), latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        click(list.getChildAt(2).findViewById(R.id.imageViewAccountTakePhoto));
        assertEquals(main.getString(R.string.remove), latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(CommunicationData.database.Get("A-1"));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.imageViewAccountPhoto).getVisibility());
    }
}
