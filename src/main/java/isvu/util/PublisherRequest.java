/*
 * Serializable payload that Publisher fills through setters and writes to the servlet as a single
 * object. It carries the parameter maps, the original connection properties and password, the
 * topic, an optional publication id and the login name. It also holds flags for removing a
 * request, restoring all published pages, debug and asynchronous running. toString renders these
 * for logging, taking the username from the connection properties and listing every entry of each
 * map.
 */
package isvu.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class PublisherRequest implements Serializable {

	/**
	 * The receiving side must have a compatible class with this same id for deserialization to
	 * succeed.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for the topic field; TOPIC_OBJAVA_CHECK_FINISHED equals the literal
	 * Publisher.checkResult sends.
	 */
	public static final String TOPIC_NASPROG = "nasprog";
	public static final String TOPIC_KALENDAR = "kalendar";
	public static final String TOPIC_ORGJED = "orgjed";
	public static final String TOPIC_ORGJED_OSNOVNO = "orgjedOsnovniPodaci";
	public static final String TOPIC_OBJAVA_CHECK_FINISHED = "objava_check_finished";
	
	/**
	 * Holds HashMaps with String keys and values, as toString casts them.
	 */
	protected List maps;
	protected Properties connectionProperties;
	protected String topic;
	/**
	 * Exposed as RemoveRequest in the accessors, and allPublishedPages as RestoreAll;
	 * serialization carries the field names, not the accessor names.
	 */
	protected boolean destroyRequest = false;
	protected boolean allPublishedPages = false;
	/**
	 * Publisher does not set this, so it is sent as false unless a caller sets it.
	 */
	protected boolean debug = false;
	protected String pwd = null;
	

	//OBJAVA_ID jedinstveno identificira objavu
	protected String objavaId = null;
	
	/*
	 * Indikator da li zvati objavu asinkrono
	 */
	protected boolean asinkronaObjava = false;
	
	
	/**
	 * Set by Publisher from its first argument and passed through unchanged, including null.
	 */
	protected String rtOrgJedLoginName;
	
	public List getMaps() {
		return maps;
	}
	public void setMaps(List maps) {
		this.maps = maps;
	}

	public Properties getConnectionProperties() {
		return connectionProperties;
	}
	public void setConnectionProperties(Properties connectionProperties) {
		this.connectionProperties = connectionProperties;
	}
	
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}	
	
	public void setObjavaId (String objavaId){
		this.objavaId = objavaId;
	}
	
	public String getObjavaId (){
		return objavaId;
	}
	
	public void setRtOrgJedLoginName (String rtOrgJedLoginName){
		this.rtOrgJedLoginName = rtOrgJedLoginName;
	}
	
	public String getRtOrgJedLoginName (){
		return rtOrgJedLoginName;
	}

	public void setAsinkronaObjava (boolean asinkronoIzvodjenje){
		this.asinkronaObjava = asinkronoIzvodjenje;
	}
	
	public boolean isAsinkronaObjava (){
		return asinkronaObjava;
	}
	
	
	
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isRemoveRequest() {
		return destroyRequest;
		
	}
	public void setRemoveRequest(boolean boolDestroyRequest) {
		this.destroyRequest = boolDestroyRequest;
	}
		
	public boolean isRestoreAll() {
		return allPublishedPages;
	}
	public void setRestoreAll(boolean boolAllPublishedPages) {
		this.allPublishedPages = boolAllPublishedPages;
	}
	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	
	/**
	 * Requires connectionProperties and maps to be set, and each map element must be a HashMap
	 * with String keys and values. Maps are numbered from 1, so two maps print "1" and "2", each
	 * followed by indented key=value lines. The password is not printed.
	 */
	public String toString (){
		String s = "PublisherRequest:\n";
		
		s += "   topic=" + this.getTopic() + "\n";
		
		s += "   userName=" + this.connectionProperties.getProperty("username") + "\n";
		s += "   rtOrgJedLoginName=" + this.rtOrgJedLoginName + "\n";
		
		
		s += "   isRestoreAll=" + this.isRestoreAll() + "\n";
		s += "   isRemoveRequest=" + this.isRemoveRequest() + "\n";
		s += "   objavaId=" + this.getObjavaId() + "\n";
		s += "   asikronoIzvodjenje=" + this.isAsinkronaObjava() + "\n"; 
		
		s +=  "   debug=" + this.isDebug() + "\n";
		
		for (int i = 0; i < this.maps.size(); i++){
			
			HashMap hm = (HashMap) this.maps.get(i);
			s += "   " + new Integer (i + 1).toString() + "\n";
			
			Iterator iterKeys = hm.keySet().iterator();
			while (iterKeys.hasNext()){
				String key = (String) iterKeys.next();
				String value = (String) hm.get(key);
				s += "      " + key + "=" + value + "\n";
			}
		}
		
		return s;
	}
}
