// Stand-in for Play Games v2's SnapshotMetadataChange: the saved game's details, which the plugin leaves as they are.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
