/*
 * Signs in anonymously with Firebase when the button is pressed and stores the uid, a display name
 * and a default avatar in UserStore. It then fetches the account's diamonds and pushes them back.
 * Only when both the sign-in and the fetch succeed does it answer RESULT_OK and close. Either
 * failure re-enables the button and shows a toast.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.SyncManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Signs the user in (MainActivity starts it for a result), keeps their name and avatar in UserStore
 * and brings the diamond count in step with their account before answering RESULT_OK.
 */
public class LoginActivity extends ToolbarActivity {

    private View loginButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText name = findViewById(R.id.name);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until an answer arrives, so repeated taps cannot start several
                // sign-ins; failed turns it back on.
                loginButton.setEnabled(false);
                signIn(name.getText().toString().trim());
            }
        });
    }

    void signIn(final String name) {
        // The sign-in is anonymous, and the typed name is kept only in UserStore.
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    failed();
                    return;
                }
                FirebaseUser user = task.getResult().getUser();
                UserStore store = new UserStore(LoginActivity.this);
                store.setUid(user.getUid());
                store.setProviderId("firebase");
                // The name was trimmed on click, so a blank entry such as a few spaces gets the
                // default name.
                store.setName(TextUtils.isEmpty(name) ? getString(R.string.login_default_name) : name);
                store.setPhotoUri("res:///" + R.drawable.default_avatar);
                // The account's count is merged in (the larger one wins), then the result is stored
                // back to the account.
                SyncManager.fetchDiamonds(new SyncManager.SyncCallback() {
                    @Override
                    public void onSuccess() {
                        SyncManager.pushDiamonds();
                        // The result is set before finish so MainActivity receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // A failed fetch leaves the uid, name and avatar already stored.
                        failed();
                    }
                });
            }
        });
    }

    private void failed() {
        loginButton.setEnabled(true);
        Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
