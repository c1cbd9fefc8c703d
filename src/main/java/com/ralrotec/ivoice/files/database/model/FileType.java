/*
 * Two constants whose stored type string equals the constant name, returned by getType.
 */
package com.ralrotec.ivoice.files.database.model;

public enum FileType {
    PDF("PDF"),
    TXT("TXT");

    private final String type;

    FileType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
