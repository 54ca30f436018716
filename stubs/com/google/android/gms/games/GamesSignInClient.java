// Stand-in for Play Games v2's sign-in client: the player here always signs in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    public Task<AuthenticationResult> signIn() {
        return new Task<>(new AuthenticationResult(true), null);
    }
}
