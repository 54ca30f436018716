// Stand-in for Play Games v2's saved games client, keeping each snapshot as a file in the app's storage.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class SnapshotsClient {
    /** One device's store holds no conflicting copies. */
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 1;

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    /** A snapshot opens again only once committed or discarded. */
    private static final Set<File> OPEN = new HashSet<>();
    private final File dir;

    SnapshotsClient(Context context) {
        dir = new File(context.getFilesDir(), "snapshots");
    }

    /**
     * conflictPolicy is ignored here and the data is never a conflict, whereas Play Games applies
     * the policy to conflicting copies.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        File file = new File(dir, name);
        try {
            if (!file.exists()) {
                if (!createIfNotFound) {
                    throw new FileNotFoundException("No snapshot " + name);
                }
                write(file, new byte[0]);
            }
            if (!OPEN.add(file)) {
                throw new IOException("Snapshot " + name + " is open");
            }
            return new Task<>(new DataOrConflict<>(new Snapshot(name, Files.readAllBytes(file.toPath()))), null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }

    /**
     * change is ignored here; Play Games applies it to the saved game's metadata.
     */
    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        discardAndClose(snapshot);
        try {
            write(new File(dir, snapshot.getName()), snapshot.getSnapshotContents().readFully());
            return new Task<>(null, null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }

    public void discardAndClose(Snapshot snapshot) {
        OPEN.remove(new File(dir, snapshot.getName()));
    }

    private void write(File file, byte[] content) throws IOException {
        Files.createDirectories(dir.toPath());
        Files.write(file.toPath(), content);
    }
}
