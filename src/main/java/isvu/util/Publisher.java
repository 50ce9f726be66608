/*
 * Sends publication requests to a servlet as serialized Java objects and turns each reply into a
 * return value or a thrown exception. The seven-argument publish does the work. It reads the
 * servlet URL from a database property once and keeps it in a static field. It then copies the
 * default connection's original properties and the caller's arguments into a PublisherRequest and
 * registers an SSL provider if one is missing. Finally it writes the request and reads a
 * PublisherResponse over one URLConnection. The shorter publish and checkResult delegate to it,
 * and getErrorDescription turns exceptions, including those rethrown from a response, into display
 * text.
 */
package isvu.util;

import hr.fer.zpm.app.standalone.db.AppConnectionController;
import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.common.UserException;
import hr.fer.zpm.db.util.DbManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.Provider;
import java.security.Security;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

public class Publisher {

	/**
	 * Read lazily on the first publish call and reused afterwards; null means the property has not
	 * been read yet.
	 */
	private static String servletLocation = null;

	
	/**
	 * Synchronous call with no objava id that returns only the response message; remote failures
	 * arrive as exceptions rather than in this text.
	 */
	public static String publish(String rtOrgJedLoginName, List params, String topic, boolean isRestoreAll, boolean isRemoveRequest) throws CustomException, SQLException, MultiLangXMLException {
		
		PublisherResponse response = publish(rtOrgJedLoginName, params, topic, isRestoreAll, isRemoveRequest, null, false);
		return response.getMessage();
	}

	/**
	 * Queries a publication identified by objavaId, using the same topic literal as
	 * PublisherRequest.TOPIC_OBJAVA_CHECK_FINISHED, and returns the whole response so the caller
	 * can read its result status.
	 */
	public static PublisherResponse checkResult(String rtOrgJedLoginName, List params, String objavaId) throws CustomException, SQLException, MultiLangXMLException {
		PublisherResponse response = publish(rtOrgJedLoginName, params, "objava_check_finished", false, false, objavaId, false);
		return response;	
	}
		
	/**
	 * Each call opens a new connection, so no state is kept between calls apart from the cached
	 * servlet URL.
	 */
	public static PublisherResponse publish(String rtOrgJedLoginName, List params, String topic, boolean isRestoreAll, boolean isRemoveRequest, String objavaId, boolean asinkronaObjava) throws CustomException, SQLException, MultiLangXMLException {

		if (servletLocation == null) {
			servletLocation = DbManager.getDatabaseProperty ("publisher.servletURL");
		}		
				
		// The request carries the original properties of the "default" connection, and the
		// password is also copied into its own field.
		Properties origConnProps = AppConnectionController.getOriginalConnectionProperties ("default");
		
		PublisherRequest request = new PublisherRequest ();
		
		request.setConnectionProperties (origConnProps);
		request.setPwd (origConnProps.getProperty ("password"));
		request.setMaps (params);
		request.setTopic (topic);
		request.setRemoveRequest (isRemoveRequest);
		request.setRestoreAll (isRestoreAll);
		request.setObjavaId (objavaId);
		request.setAsinkronaObjava (asinkronaObjava);
		request.setRtOrgJedLoginName (rtOrgJedLoginName);
		
		//za stanadardni J2SE SSL paket dodati Java provider
		System.setProperty ("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
		// Registers the com.sun SSL handler packages and provider so https URLs can be opened; the
		// provider is added only when none named SunJSSE is present, so repeated calls do not add
		// it twice.
		String className = "com.sun.net.ssl.internal.ssl.Provider";

		try {
			Class clsFactory = Class.forName (className);
			if(clsFactory!=null && Security.getProvider("SunJSSE")==null){				
				Security.addProvider ((Provider)clsFactory.newInstance());
			}
		}
		catch (ClassNotFoundException e){
			// Each reflection failure is wrapped with the cause attached through setNextException,
			// which getErrorDescription later prints.
			CustomException ce = new CustomException ("Publisher - requested class not found [" + className + "]");
			ce.setNextException (e);
			throw ce;			
		}
		catch (InstantiationException e1){
			CustomException ce = new CustomException ("Publisher - instatiation problem [" + className + "]");
			ce.setNextException (e1);
			throw ce;
		}
		catch (IllegalAccessException e2){
			CustomException ce = new CustomException ("Publisher - illegal access [" + className + "]");
			ce.setNextException (e2);
			throw ce;
		}

		URL servlet = null;
		URLConnection servletConnection = null;
		
		try{
			// The URL is parsed again on every call from the cached string, so a bad property
			// value makes every call fail with the same exception.
			servlet = new URL(servletLocation);
		}

		catch(MalformedURLException ex){
			CustomException ce = new CustomException ("Publisher - malformed URL Exception [" + servletLocation + "]");
			ce.setNextException (ex);
			throw ce;			
		}

		//otvaranje svrsishodne komunikacije sa servletom
		try {
			servletConnection = servlet.openConnection();

		}
		catch (IOException ioe0) {
			CustomException ce = new CustomException ("Publisher error while opening connection");
			ce.setNextException (ioe0);
			throw ce;			
		}

		// Input and output are both enabled because the request body is written and the reply read
		// on the same connection; caching is off so every call reaches the servlet.
		servletConnection.setDoInput(true);
		servletConnection.setDoOutput(true);
		servletConnection.setUseCaches(false);
		servletConnection.setDefaultUseCaches(false);
		servletConnection.setRequestProperty("Content-Type", "application/octet-stream");

		ObjectOutputStream outputStreamToServlet = null;
		ObjectInputStream inputStreamFromServlet = null;
		PublisherResponse response = null;

		try {

			// The output must be written and closed before getInputStream is called, because for
			// HTTP connections asking for the input sends the request and the body can no longer
			// be written.
			outputStreamToServlet = new ObjectOutputStream (servletConnection.getOutputStream());
			outputStreamToServlet.writeObject (request);
			outputStreamToServlet.flush ();
			outputStreamToServlet.close ();

			inputStreamFromServlet = new ObjectInputStream (servletConnection.getInputStream());
			// The reply must be a serialized PublisherResponse, otherwise the cast throws
			// ClassCastException, which these catches do not handle.
			response = (PublisherResponse) inputStreamFromServlet.readObject ();
			inputStreamFromServlet.close ();

		}
		catch (IOException e3){
			CustomException ce = new CustomException ("Publisher IO error while reading/writing");
			ce.setNextException (e3);
			throw ce;			
		}
		catch (ClassNotFoundException e4){
			CustomException ce = new CustomException ("Publisher ClassNotFound error while reading");
			ce.setNextException (e4);
			throw ce;			
		}

		// A remote exception is rethrown with its own type when it is an SQLException,
		// CustomException or MultiLangXMLException; for example a remote NullPointerException
		// becomes a new CustomException holding only its message.
		if (response.getException() != null){
			if (response.getException() instanceof SQLException) 
				throw (SQLException) response.getException();
			if (response.getException() instanceof CustomException) 
				throw (CustomException) response.getException();
			if (response.getException() instanceof MultiLangXMLException) 
				throw (MultiLangXMLException) response.getException();
			else
				throw new CustomException(response.getException().getMessage());				
		}
		else
			return response;
	}
	
	/**
	 * SQL errors go through DbManager.interpret and UserException messages are returned unchanged,
	 * both without the heading; all other exceptions get a heading line and a blank line before
	 * the text.
	 */
	public static String getErrorDescription (Exception exception){
		String text = null;

		if (exception instanceof SQLException)
			return DbManager.interpret ((SQLException)exception);
		
		else if (exception instanceof UserException)		
			return exception.getMessage();
		
		else if (exception instanceof CustomException){
			text = exception.getMessage();
			Exception ne = ((CustomException) exception).getNextException();
			// Appends the cause's class and message, e.g. "Publisher error while opening
			// connection[java.net.ConnectException:Connection refused]".
			if (ne != null)
				text += "[" + ne.getClass().getName() + ":" + ne.getMessage() + "]";			
		}
		
		else
			text = exception.getMessage();
		
		return ("Dogodila se pogre\u0161ka\n\n" + text);
	}	
}
