package pl.norvevia.next.mclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.MapsInitializer;
import com.google.maps.android.ui.IconGenerator;

import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Communication.CommunicationThread;
import pl.norvevia.next.mclient.Communication.KronosCommandBuffer;
import pl.norvevia.next.mclient.Database.DBHelper;

public class LoginActivity extends AppCompatActivity {

    public static String action = "pl.norvevia.next.mclient.LoginActivity";

    private EditText editTextLogin, editTextPassword;
    private TextView textViewLoginError;
    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // shared state of the application, set up once
        if (CommunicationData.communicationThread == null) {
            CommunicationData.appContext = getApplicationContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            CommunicationData.communicationAddress = prefs.getString("ServerAddress", getString(R.string.server_address));
            CommunicationData.communicationPort = prefs.getString("ServerPort", getString(R.string.server_port));
            CommunicationData.communicationThread = new CommunicationThread();
            CommunicationData.database = new DBHelper(CommunicationData.appContext);
            CommunicationData.database.open();
            CommunicationData.CommandBuffer = new KronosCommandBuffer();
            CommunicationData.iconFactory = new IconGenerator(CommunicationData.appContext);
            MapsInitializer.initialize(CommunicationData.appContext);
            ChangeColor.loadFromSharedPreferences(this);
            CommunicationData.agency.loadFromSharedPreferences(this);
        }

        editTextLogin = findViewById(R.id.editTextLogin);
        editTextPassword = findViewById(R.id.editTextPassword);
        textViewLoginError = findViewById(R.id.textViewLoginError);
        Button buttonLogin = findViewById(R.id.buttonLogin);
        ChangeColor.button(buttonLogin);
        buttonLogin.setTextColor(ChangeColor.ColorButtonFont);

        receiver = new Receiver();
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textViewLoginError.setText("");
                if (editTextLogin.getText().toString().isEmpty()) {
                    editTextLogin.setError(getString(R.string.Required));
                } else if (editTextPassword.getText().toString().isEmpty()) {
                    editTextPassword.setError(getString(R.string.Required));
                } else {
                    CommunicationData.communicationThread.Login(action, editTextLogin.getText().toString(), editTextPassword.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("Type", -1) != 1) {
                return;
            }
            switch (intent.getIntExtra("Status", 0)) {
                case 1:
                    editTextPassword.setText("");
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    break;
                case -1:
                    textViewLoginError.setText(R.string.wrongPassword);
                    break;
                default:
                    textViewLoginError.setText(intent.getStringExtra("Body"));
            }
        }
    }
}
