/*
 * Holds four char tables of blockSize + 1 entries and one wide table of maxIndex + 1 entries. They
 * are handed out and replaced by reference, so callers share the arrays with this object.
 */
package fwk.model;

public class CharTables {
    int blockSize = 32;
    int maxIndex = 127;
    /**
     * Each of the four small tables has 33 slots (32 + 1), so indices 0 through blockSize
     * inclusive are usable.
     */
    char[] firstTable = new char[blockSize + 1];
    char[] secondTable = new char[blockSize + 1];
    char[] thirdTable = new char[blockSize + 1];
    char[] fourthTable = new char[blockSize + 1];
    /**
     * 128 slots, covering indices 0 through 127.
     */
    char[] wideTable = new char[maxIndex + 1];
public char[] getFirstTable() {
    return firstTable;
}

public char[] getFourthTable() {
    return fourthTable;
}

public char[] getSecondTable() {
    return secondTable;
}

public char[] getWideTable() {
    return wideTable;
}

public char[] getThirdTable() {
    return thirdTable;
}

/**
 * The array is stored as given, with no length check against blockSize or maxIndex.
 */
public void setFirstTable(char[] table) {
    firstTable = table;
}

public void setFourthTable(char[] table) {
    fourthTable = table;
}

public void setSecondTable(char[] table) {
    secondTable = table;
}

public void setWideTable(char[] table) {
    wideTable = table;
}

public void setThirdTable(char[] table) {
    thirdTable = table;
}
}
