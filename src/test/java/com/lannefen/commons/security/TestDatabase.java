package com.lannefen.commons.security;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The login modules' database: an H2 DataSource bound in the tests' in-memory naming, with users
 * by issuer DN and serial and their roles.
 */
public final class TestDatabase {

    public static final String DS_JNDI_NAME = "jdbc/psa";

    public static final String ROLES_QUERY = "SELECT u.id, u.nif, r.id, r.role FROM users u"
            + " JOIN user_roles r ON r.user_id = u.id WHERE u.issuer_dn = ? AND u.serial = ?";
    public static final String SELECT_USER = "SELECT id FROM users WHERE issuer_dn = ? AND serial = ?";
    public static final String INSERT_USER = "INSERT INTO users (issuer_dn, serial, dn, nif, issue_date,"
            + " expiration_date, cn, type, state) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    public static final String INSERT_USER_ROLE = "INSERT INTO user_roles (user_id, role)"
            + " SELECT id, 'SIGNER' FROM users WHERE issuer_dn = ? AND serial = ?";

    private static DataSource dataSource;

    private TestDatabase() {}

    /** Binds the DataSource and creates the schema once; later calls empty the tables. */
    public static synchronized DataSource start() throws NamingException, SQLException {
        if (dataSource == null) {
            JdbcDataSource h2 = new JdbcDataSource();
            h2.setURL("jdbc:h2:mem:psa;DB_CLOSE_DELAY=-1");
            InitialContext context = new InitialContext();
            try {
                context.createSubcontext("jdbc");
            } catch (NameAlreadyBoundException e) {
                // bound by an earlier test class
            }
            context.rebind(DS_JNDI_NAME, h2);
            update("CREATE TABLE IF NOT EXISTS users (id BIGINT AUTO_INCREMENT PRIMARY KEY, issuer_dn VARCHAR(512),"
                    + " serial VARCHAR(64), dn VARCHAR(512), nif VARCHAR(32), issue_date DATE, expiration_date DATE,"
                    + " cn VARCHAR(256), type VARCHAR(8), state VARCHAR(16))", h2);
            update("CREATE TABLE IF NOT EXISTS user_roles (id BIGINT AUTO_INCREMENT PRIMARY KEY, user_id BIGINT,"
                    + " role VARCHAR(32))", h2);
            dataSource = h2;
        }
        update("DELETE FROM user_roles", dataSource);
        update("DELETE FROM users", dataSource);
        return dataSource;
    }

    public static void update(String sql, DataSource ds) throws SQLException {
        try (Connection connection = ds.getConnection(); Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        }
    }

    /** The options that PSAJBossLoginModule requires. */
    public static Map<String, Object> loginModuleOptions() {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("dsJndiName", DS_JNDI_NAME);
        options.put("rolesQuery", ROLES_QUERY);
        options.put("roleName", "SIGNER");
        options.put("roleNameDefault", "SIGNER");
        options.put("selectUser", SELECT_USER);
        options.put("insertUser", INSERT_USER);
        options.put("insertUserRole", INSERT_USER_ROLE);
        return options;
    }
}
