package octopus.utils.snmp;

import com.adventnet.snmp.beans.DataException;
import com.adventnet.snmp.beans.SnmpTarget;

/**
 * Provides methods to perform SNMP get, getNext, and set operations with a
 * specific agent.
 */
public class OctopusSnmpClient {

	/**
	 * One target per client. Host, community and version are fixed on it at construction, and this
	 * class offers no setters for them.
	 */
	private SnmpTarget target;

	private String host;

	private String community;

	private int version;

	private boolean debug;

	/**
	 * Constructs a new OctopusSnmpClient with default parameters.
	 */
	public OctopusSnmpClient() {
		host = "localhost";
		community = "public";
		init(host, community, 0, false);
	}

	/**
	 * Constructs a new OctopusSnmpClient with a specific host.
	 * 
	 * @param host
	 *            The host to perform SNMP operations.
	 */
	public OctopusSnmpClient(String host) {
		// The community field is still null at this point, so init falls back to "public". The
		// same holds in the host-and-debug constructor.
		init(host, community, 0, false);
	}

	/**
	 * Constructs a new OctopusSnmpClient and sets debugging mode.
	 * 
	 * @param host
	 *            The host to perform SNMP operations.
	 * @param debug
	 *            false by default, set to true to turn on debugging features.
	 */
	public OctopusSnmpClient(String host, boolean debug) {
		init(host, community, 0, debug);
	}

	/**
	 * Constructs a new OctopusSnmpClient with a specific host and community.
	 * 
	 * @param host
	 *            The host to perform SNMP operations.
	 * @param community
	 *            The SNMP community to use.
	 */
	public OctopusSnmpClient(String host, String community) {
		init(host, community, 0, false);
	}

	/**
	 * Constructs a new OctopusSnmpClient and sets debugging mode.
	 * 
	 * @param host
	 *            The host to perform SNMP operations.
	 * @param community
	 *            The SNMP community to use.
	 * @param debug
	 *            false by default, set to true to turn on debugging features.
	 */
	public OctopusSnmpClient(String host, String community, boolean debug) {
		init(host, community, 0, debug);
	}

	/**
	 * Constructs a new OctopusSnmpClient.
	 * 
	 * @param host
	 *            The host to perform SNMP operations.
	 * @param community
	 *            The SNMP community to use.
	 * @param version
	 *            The SNMP version to use (0 or 1).
	 */
	public OctopusSnmpClient(String host, String community, int version) {
		init(host, community, version, false);
	}

	/**
	 * Constructs a new OctopusSnmpClient and sets debugging mode.
	 * 
	 * @param host
	 *            The host to perform SNMP operations.
	 * @param community
	 *            The SNMP community to use.
	 * @param version
	 *            The SNMP version to use (0 or 1).
	 * @param debug
	 *            false by default, set to true to turn on debugging features.
	 */
	public OctopusSnmpClient(String host, String community, int version,
			boolean debug) {
		init(host, community, version, debug);
	}

	/**
	 * Initializes the OctopusSnmpClient host, community, SNMP version and
	 * debugging mode.
	 */
	private void init(String host, String community, int version, boolean debug) {
		// A null host or community falls back to the same defaults as the no-argument constructor.
		if (host == null) {
			this.host = "localhost";
		} else {
			this.host = host;
		}

		if (community == null) {
			this.community = "public";
		} else {
			this.community = community;
		}

		// Only version 1 is kept as given. 0, 2 and above, and negatives all become 0, so 3 gives
		// 0 and 1 stays 1.
		if (version >= 2 || version <= 0) {
			this.version = 0;
		} else {
			this.version = version;
		}

		this.debug = debug;

		// The target is built only after host, community and version are normalized, so it never
		// receives a null host or community or an out-of-range version.
		target = new SnmpTarget();
		target.setTargetHost(this.host);
		target.setCommunity(this.community);
		target.setSnmpVersion(this.version);
	}

	/**
	 * Performs an SNMP get operation.
	 * 
	 * @param oid
	 *            Object Identifier.
	 * @return Value of the given OID.
	 */
	public String get(String oid) {
		if (debug)
			System.out.println("[OctopusSnmpClient] [" + getHost()
					+ "] Debug: Setting OID=" + oid);

		// The OID is stored on the single shared target, so every operation sets it immediately
		// before its request rather than reusing an earlier one.
		target.setObjectID(oid);

		if (debug)
			System.out.println("[OctopusSnmpClient] [" + getHost()
					+ "] Debug: Executing snmpGet()");

		return target.snmpGet();
	}

	/**
	 * Performs an SNMP getNext operation.
	 * 
	 * @param oid
	 *            Object Identifier.
	 * @return OID and value of the next OID in the SNMP tree.
	 */
	public String getNext(String oid) {

		target.setObjectID(oid);

		return target.snmpGetNext();
	}

	/**
	 * Performs an SNMP set operation.
	 * 
	 * @param oid
	 *            Object Identifier.
	 * @param type
	 *            SMI syntax type of the value.
	 * @param value
	 *            Value to set.
	 * @return Result of the set operation, or null on error.
	 */
	public String set(String oid, byte type, String value) {
		target.setObjectID(oid);
		String result = null;
		// Only DataException is turned into a null result. Any other exception from snmpSet
		// reaches the caller.
		try {
			result = target.snmpSet(value, type);
		} catch (DataException e) {
			System.err.println("[OctopusSnmpClient] [" + host
					+ "] Error: Unable to perform snmpSet operation:"
					+ e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Retrieves the host on which SNMP operations will be performed.
	 * 
	 * @return host on which SNMP operations will be performed.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Retrieves the community being used for SNMP operations.
	 * 
	 * @return Community being used for SNMP operations.
	 */
	public String getCommunity() {
		return community;
	}
}
