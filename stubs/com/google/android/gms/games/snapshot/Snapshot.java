// Stand-in for Play Games v2's Snapshot: one saved game, opened under its name.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final String name;
    private final SnapshotContents contents = new SnapshotContents();

    public Snapshot(String name, byte[] content) {
        this.name = name;
        contents.writeBytes(content);
    }

    public String getName() {
        return name;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
