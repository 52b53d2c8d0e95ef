/*
 * Declares the Room access to the waiting_jobs table: marking a job as waiting with duplicates
 * ignored, removing a job by id, counting the rows for one id or for the whole table, and listing
 * every row.
 */
package com.syrara.iliziumig.db.waitingjobs;

import static androidx.room.OnConflictStrategy.IGNORE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WaitingJobsDao {
    @Insert(onConflict = IGNORE)
    void setJobWaiting(WaitingJob job);

    @Query("delete from waiting_jobs where jobuid = :jobuid")
    void removeJob(String jobuid);

    @Query("SELECT COUNT(*) from waiting_jobs WHERE jobuid = :jobuid")
    int isJobWaiting(String jobuid);

    @Query("SELECT COUNT(*) from waiting_jobs")
    int haveJobsWaiting();

    @Query("SELECT * FROM waiting_jobs")
    List<WaitingJob> getAllWaitingJobs();
}
