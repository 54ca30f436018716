// Stand-in for Play Games v2's SnapshotContents: the bytes of an opened saved game.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] content;

    public byte[] readFully() throws IOException {
        return content.clone();
    }

    public boolean writeBytes(byte[] content) {
        this.content = content.clone();
        return true;
    }
}
