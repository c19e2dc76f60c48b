// Stand-in for the framework's cn.cerc.db.mongo.MongoConfig: an in-process MongoDB (mongo-java-server, memory) and a driver client to it.
package cn.cerc.db.mongo;

import java.net.InetSocketAddress;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public final class MongoConfig {
    public static final String DATABASE = "obvoro";
    private static MongoClient client;

    private MongoConfig() {
    }

    /** Starts the server on a free localhost port and connects the driver (once; later calls do nothing). */
    public static synchronized void start() {
        if (client != null)
            return;
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("localhost", 0);
        InetSocketAddress address = server.getLocalAddress();
        client = MongoClients.create("mongodb://localhost:" + address.getPort());
    }

    /** The database (starts the server on first use). */
    public static synchronized MongoDatabase database() {
        start();
        return client.getDatabase(DATABASE);
    }
}
