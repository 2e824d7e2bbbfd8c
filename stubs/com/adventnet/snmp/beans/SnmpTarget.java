/*
 * Stand-in for the AdventNet SNMP API (com.adventnet.snmp.beans), which no registry serves here.
 * A caller with the real AdventNet jar uses that instead. It holds only the members that
 * octopus.utils.snmp.OctopusSnmpClient calls, and hands each request on to SNMP4J: a real SNMP
 * get, getNext or set over UDP to port 161 of the target host.
 */
package com.adventnet.snmp.beans;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.AssignableFromString;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;

public class SnmpTarget {
  private String host = "localhost";
  private String community = "public";
  private int version = 0;
  private String oid;

  public void setTargetHost(String host) {
    this.host = host;
  }

  public void setCommunity(String community) {
    this.community = community;
  }

  /** 0 is SNMPv1, 1 is SNMPv2c. */
  public void setSnmpVersion(int version) {
    this.version = version;
  }

  public void setObjectID(String oid) {
    this.oid = oid;
  }

  /** @return the value of the OID, or null when the agent does not answer or answers an error */
  public String snmpGet() {
    VariableBinding vb = request(PDU.GET, new VariableBinding(new OID(oid)));
    return vb == null ? null : vb.toValueString();
  }

  /** @return the next OID and its value, as "oid = value", or null as for snmpGet */
  public String snmpGetNext() {
    VariableBinding vb = request(PDU.GETNEXT, new VariableBinding(new OID(oid)));
    return vb == null ? null : vb.toString();
  }

  /**
   * @param type
   *          the SMI syntax tag of the value, e.g. 2 INTEGER, 4 OCTET STRING, 0x40 IpAddress
   * @return the value the agent answered, or null as for snmpGet
   * @throws DataException
   *           when the value does not fit the type
   */
  public String snmpSet(String value, byte type) throws DataException {
    Variable variable;
    try {
      variable = AbstractVariable.createFromSyntax(type & 0xff);
      ((AssignableFromString) variable).setValue(value);
    } catch (RuntimeException e) {
      throw new DataException("'" + value + "' is no value of SNMP type " + type + ": " + e);
    }
    VariableBinding vb = request(PDU.SET, new VariableBinding(new OID(oid), variable));
    return vb == null ? null : vb.toValueString();
  }

  private VariableBinding request(int type, VariableBinding vb) {
    try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
      snmp.listen();
      CommunityTarget<UdpAddress> target = new CommunityTarget<>(
          new UdpAddress(InetAddress.getByName(host), 161), new OctetString(community));
      target.setVersion(version == 1 ? SnmpConstants.version2c : SnmpConstants.version1);
      target.setTimeout(1500);
      target.setRetries(1);
      PDU pdu = DefaultPDUFactory.createPDU(target, type);
      pdu.add(vb);
      PDU response = snmp.send(pdu, target).getResponse();
      if (response == null || response.getErrorStatus() != PDU.noError || response.size() == 0
          || response.get(0).isException()) {
        return null;
      }
      return response.get(0);
    } catch (IOException e) {
      return null;
    }
  }
}
