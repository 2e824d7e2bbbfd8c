/*
 * Runs a small SNMP4J agent in the test JVM whose MIB is a static TreeMap. It answers GET, GETNEXT
 * and SET for the community "public", and the clients under test reach it as localhost. The MIB is
 * shared across tests and SET changes it. The tests are arranged so either order passes: only
 * LOCATION changes, and getAndGetNext reads it only through a GETNEXT that finds nothing.
 */
package octopus.utils.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** Starts a small SNMP agent of its own on 127.0.0.1 UDP 161, community "public". */
public class OctopusSnmpClientTest {
  private static final String DESCR = "1.3.6.1.2.1.1.1.0", UPTIME = "1.3.6.1.2.1.1.3.0",
      NAME = "1.3.6.1.2.1.1.5.0", LOCATION = "1.3.6.1.2.1.1.6.0";
  /**
   * The TreeMap orders keys by OID comparison, so higherKey yields the next OID for GETNEXT.
   */
  private static final TreeMap<OID, Variable> mib = new TreeMap<>();
  private static Snmp agent;

  @BeforeClass
  public static void startAgent() throws Exception {
    mib.put(new OID(DESCR), new OctetString("octopus test agent"));
    mib.put(new OID(UPTIME), new TimeTicks(4200));
    mib.put(new OID(NAME), new OctetString("octopus"));
    mib.put(new OID(LOCATION), new OctetString("lab"));
    agent = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/161")));
    agent.addCommandResponder(new CommandResponder() {
      public synchronized <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        // For v1 and v2c the security name carries the community. Any other community gets no
        // reply at all, and the client times out.
        if (!"public".equals(new String(event.getSecurityName()))) {
          return;
        }
        // The clone keeps the request ID and bindings, so the reply matches the pending request.
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        VariableBinding vb = response.get(0);
        // GETNEXT uses the strictly greater key: from UPTIME it lands on NAME, and from LOCATION,
        // the last key, it finds nothing. Only the first binding is handled.
        OID oid = request.getType() == PDU.GETNEXT ? mib.higherKey(vb.getOid()) : vb.getOid();
        Variable value = oid == null ? null : mib.get(oid);
        if (value == null) {
          // Error index 1 points at that first binding. The clients are then expected to return
          // null.
          response.setErrorStatus(PDU.noSuchName);
          response.setErrorIndex(1);
        } else if (request.getType() == PDU.SET) {
          // A SET is stored only when its syntax equals the stored value's. An INTEGER sent to the
          // TimeTicks entry gets badValue instead.
          if (value.getSyntax() == vb.getVariable().getSyntax()) {
            mib.put(oid, vb.getVariable());
          } else {
            response.setErrorStatus(PDU.badValue);
            response.setErrorIndex(1);
          }
        } else {
          // The reply carries the OID actually found, so a GETNEXT answer names its successor.
          response.set(0, new VariableBinding(oid, value));
        }
        try {
          event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
              event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
              event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        // Marking the event processed tells SNMP4J that this responder handled the request.
        event.setProcessed(true);
      }
    });
    agent.listen();
  }

  @AfterClass
  public static void stopAgent() throws Exception {
    agent.close();
  }

  @Test
  public void getAndGetNext() {
    OctopusSnmpClient v1 = new OctopusSnmpClient("localhost", "public");
    assertEquals("octopus test agent", v1.get(DESCR));
    assertEquals(NAME + " = octopus", v1.getNext(UPTIME));
    assertNull(v1.get("1.3.6.1.2.1.1.2.0"));
    assertNull(v1.getNext(LOCATION));

    // TimeTicks count hundredths of a second, so 4200 prints as 0:00:42.00.
    assertEquals("0:00:42.00", new OctopusSnmpClient("localhost", "public", 1).get(UPTIME));
  }

  @Test
  public void setChecksTheValueType() {
    OctopusSnmpClient client = new OctopusSnmpClient("localhost");
    // Type tag 4 is OCTET STRING, which matches the stored LOCATION value, so the SET is accepted
    // and read back.
    assertEquals("moved", client.set(LOCATION, (byte) 4, "moved"));
    assertEquals("moved", client.get(LOCATION));
    // not an INTEGER: refused before it is sent
    assertNull(client.set(UPTIME, (byte) 2, "forty"));
    // an INTEGER, but the agent holds TimeTicks there
    assertNull(client.set(UPTIME, (byte) 2, "42"));
    // Both SETs were refused, so uptime still holds its 4200 ticks.
    assertEquals("0:00:42.00", client.get(UPTIME));
  }
}
