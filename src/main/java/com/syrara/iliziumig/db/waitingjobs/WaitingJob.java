/*
 * Room entity for the waiting_jobs table, whose one column jobuid is the primary key, so each job
 * id can be stored at most once.
 */
package com.syrara.iliziumig.db.waitingjobs;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "waiting_jobs")
public class WaitingJob {
    @PrimaryKey
    @NonNull
    private String jobuid;

    public WaitingJob(String jobuid) {
        this.jobuid = jobuid;
    }

    public String getJobuid() {
        return jobuid;
    }

    public void setJobuid(String jobuid) {
        this.jobuid = jobuid;
    }
}
