/*
 * Stand-in for the AdventNet SNMP API (com.adventnet.snmp.beans), which no registry serves here.
 * A caller with the real AdventNet jar uses that instead. See SnmpTarget, which hands on to SNMP4J.
 */
package com.adventnet.snmp.beans;

/** Thrown when a value cannot be turned into the SNMP type it is to be set as. */
public class DataException extends Exception {
  public DataException(String message) {
    super(message);
  }
}
