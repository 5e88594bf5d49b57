/*
 * Hands out the single BackupDataSerializer instance through serializer().
 */
package com.ixtato.player.data;

import app.error.Serializer;

public final class Serializers {
    public final Serializer serializer() {
        return BackupDataSerializer.INSTANCE;
    }
}
