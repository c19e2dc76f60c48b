// Stand-in for the framework's cn.cerc.db.mongo.MongoOSS: a file store on GridFS of the in-process MongoDB.
package cn.cerc.db.mongo;

import java.io.InputStream;
import java.util.Optional;

import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;

public final class MongoOSS {

    private MongoOSS() {
    }

    public static GridFSBucket bucket() {
        return GridFSBuckets.create(MongoConfig.database());
    }

    /** Stores the stream under fileName (the caller passes no options). */
    public static void upload(String fileName, InputStream in, Object options) {
        bucket().uploadFromStream(fileName, in);
    }

    /** The newest file of that name. */
    public static Optional<GridFSFile> findByName(String fileName) {
        return Optional.ofNullable(bucket().find(Filters.eq("filename", fileName)).sort(Sorts.descending("uploadDate")).first());
    }

    /** Deletes every file of that name. */
    public static void delete(String fileName) {
        GridFSBucket bucket = bucket();
        for (GridFSFile file : bucket.find(Filters.eq("filename", fileName)))
            bucket.delete(file.getId());
    }
}
