/*
 * Replacement of an outside library (a LitePal-like ORM), written for this project:
 * the ORM's settings. The database name is null until Connector.changeDatabase chooses one.
 */
package org.bugaxx.parser;

public class LitePalAttr {

    private static final LitePalAttr instance = new LitePalAttr();

    private String dbName;

    public static LitePalAttr getInstance() {
        return instance;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }
}
