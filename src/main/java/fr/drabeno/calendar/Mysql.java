/*
 * Keeps one static HikariCP pool: init builds it for a MySQL data source, conn borrows connections
 * that callers give back by closing them, and close shuts the pool. ds stays null until init runs.
 */
package fr.drabeno.calendar;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

public class Mysql {

    static HikariDataSource ds;


    public static void init(int poolSize, String mdp, String host, String port, String user, String db) {
        HikariConfig config = new HikariConfig();

        config.setMaximumPoolSize(poolSize);
        // The driver is loaded by class name, so MySQL Connector/J must be on the classpath.
        config.setDataSourceClassName("com.mysql.jdbc.jdbc2.optional.MysqlDataSource");
        config.addDataSourceProperty("serverName", host);
        config.addDataSourceProperty("port", port);
        config.addDataSourceProperty("databaseName", db);
        config.addDataSourceProperty("user", user);
        config.addDataSourceProperty("password", mdp);

        ds = new HikariDataSource(config);

    }

    public static Connection conn() throws SQLException {
        return ds.getConnection();
    }


    public static void close() {
        ds.close();
    }

}
