package pl.norvevia.next.mclient;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import pl.norvevia.next.mclient.Class.Camera;

public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        Camera camera = (Camera) getIntent().getSerializableExtra("pl.norvevia.next.mClient.Camera");

        TextView textViewCameraName = findViewById(R.id.textViewCameraName);
        VideoView videoViewCamera = findViewById(R.id.videoViewCamera);

        textViewCameraName.setText(camera.Name);
        videoViewCamera.setVideoURI(Uri.parse(camera.Address));
        videoViewCamera.start();
    }
}
