/*
 * Wraps one JDBC connection to a SQLite file behind synchronized methods: execute runs a
 * parameterised statement and only logs failures, while executeQuery hands back a live ResultSet
 * that the caller reads and closes. The lock covers only each call, not the later reading of that
 * ResultSet.
 */
package me.nortavio.misc;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The SQLite file of pending commands; async tasks share its one connection, so calls lock. */
public class Database {

    private static final Logger LOGGER = Logger.getLogger(Database.class.getName());

    private final Connection connection;

    Database(File file) {
        // The file must be given with a parent folder, since getParentFile() would be null for a
        // bare name; creating missing folders lets SQLite create the file itself.
        file.getParentFile().mkdirs();

        try {
            this.connection = DriverManager.getConnection("jdbc:sqlite:" + file);
        } catch (SQLException e) {
            // Opening failures become an unchecked exception, so construction never yields an
            // object without a connection.
            throw new IllegalStateException(e);
        }
    }

    public synchronized void execute(String sql, Object... params) {
        try (PreparedStatement statement = this.connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters count from 1, so params[0] fills the first ? in the statement.
                statement.setObject(i + 1, params[i]);
            }
            statement.execute();
        } catch (SQLException e) {
            LOGGER.log(Level.WARNING, "Failed to execute " + sql, e);
        }
    }

    public synchronized ResultSet executeQuery(String sql) throws SQLException {
        return this.connection.createStatement().executeQuery(sql);
    }

    public synchronized void close() {
        try {
            this.connection.close();
        } catch (SQLException e) {
            LOGGER.log(Level.WARNING, "Failed to close", e);
        }
    }
}
