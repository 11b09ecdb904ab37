package com.telderex.micro.dao;

/**
 * Keeps the resume state of downloads, one record per URL.
 */
public interface DownloadDao {
    /**
     * The record of the URL, or null when none was saved.
     */
    DownloadRecord findByUrl(String url);

    /**
     * Adds the record as a new row.
     */
    void save(DownloadRecord record);

    /**
     * Writes every field of the record over the row of its URL.
     */
    void saveAll(DownloadRecord record);
}
