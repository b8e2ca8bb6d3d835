/*
 * Retrofit suspend interface whose three calls all post to the same backup path with the same body
 * type, so only the request body can tell the server which action is meant. restore decodes a
 * snapshot, and the other two decode a result.
 */
package com.galtenor.xiaogou.data.cloud;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudBackupService {
    @POST("backup")
    Object backup(@Body BackupActionRequest backupActionRequest, Continuation<? super CollabEnvelope<CloudBackupResult>> content);

    @POST("backup")
    Object deleteBackup(@Body BackupActionRequest backupActionRequest, Continuation<? super CollabEnvelope<CloudBackupResult>> content);

    @POST("backup")
    Object restore(@Body BackupActionRequest backupActionRequest, Continuation<? super CollabEnvelope<CloudBackupSnapshot>> content);
}
