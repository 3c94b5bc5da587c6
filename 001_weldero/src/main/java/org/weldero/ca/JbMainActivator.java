/*
 * OSGi bundle activator that builds the application's main window and connects the other bundles
 * to it through the event bus. On start it registers event handlers for permission requests, title
 * responses and bundle calls, and sets up the menu, toolbar and window listeners. Only then does
 * it create the JbMainFrame. Menu clicks and start requests resolve a bundle by symbolic name and
 * version, falling back to the menu link and then to a dynamically installed file. The bundle is
 * then started with a new tab, or brought forward if it is already active. Closing goes through
 * stop(), which shows FormExit and gets its answer in onExitClick, while stop(BundleContext)
 * unregisters the handlers and saves the window data.
 */
package org.weldero.ca;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.weldero.ca.permition.PermissionPublisher;
import org.weldero.ca.permition.PermitionSubscriber;
import org.weldero.jframe.JBFrameActivator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

public class JbMainActivator extends JBFrameActivator implements BundleActivator {
	/**
	 * Registration of the permission-request handler, kept so stop(BundleContext) can unregister
	 * it and then reset it to null.
	 */
	private ServiceRegistration<?> service_permition = null;
	/**
	 * Holds the registration of the handler for title responses made in createTitleResponse.
	 */
	private ServiceRegistration<?> service_locale = null;
	private ServiceRegistration<?> svc_bundle_call = null;
	/**
	 * Relative path, resolved against the process working directory, where startUtil looks for
	 * module files.
	 */
	private final String DIR_modules = "modules/";
	private final String EVENT_bundle_call = "event/bundle/call";
	private FormExit formExit = null;
	/**
	 * Bundle that onExitClick starts again after exit code 1 closes the tab bundles and
	 * disconnects.
	 */
	private final String SN_db_connection="org.weldero.connection.db-connection";
	/**
	 * Separator of menu path segments, cut off by extractMenuText.
	 */
	private final String SIGN_greater=">";
	/**
	 * request permission to activate bundle
	 */
	public final String EVENT_permition_request="weldero/Permission/Request";
	/**
	 * response granting/denying permissions
	 */
	public final String EVENT_permition_response="weldero/Permission/Response";
	/**
	 * request title of bundle in current language
	 */
	public final String EVENT_title_request="weldero/Title/Request";
	/**
	 * response title of bundle (current language)
	 */
	public final String EVENT_title_response="weldero/Title/Response";
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		//listener of locale change event
		createLocaleSubscriber();
		//listener of connection change event
		createConnectSubscriber();
		createJFrameSubscriber();
		//listener of bundle calls via eventbus
		createBundleSubscribers();
		//menubar listeners
		createMenuListener();
		//toolbar listeners
		createToolbarListener();
		createWindowListener();
		
		createPermitionSubscriber();
		createTitleResponse();
		//create main window
		frame=new JbMainFrame(this,context);
		((JbMainFrame)frame).createJFrame(null,null);
		// Closing the window does nothing by itself, so closing is left to the window listener
		// attached on the next line.
		frame.getJFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.getJFrame().addWindowListener(windowListener);
		

	}
	
	/**
	 * Installs modules/<fname> (for example "x.jar" becomes "modules/x.jar") without starting it.
	 * A missing file does nothing and logs nothing.
	 */
	public void startUtil(String fname){
		String fpath=DIR_modules+fname;
		File file=new File(fpath);
		if(file.exists()){
			Bundle bundle=installBundle(file);
			if(bundle==null){
				logMessage(1,"bundle not installed");
			}else{
				logMessage(3,"bundle installed");
			}
		}
	}

	/**
	 * confirm exit dialog
	 */
	public void onExitClick(int exit_code) {
		// The dialog is hidden and dropped first, so a later stop() builds a fresh one.
		formExit.setVisible(false);
		formExit=null;
		// Code 0 closes the tabs, disconnects and stops through the superclass. Code 1 closes the
		// tab bundles, disconnects and restarts the db-connection bundle. Any other code only
		// dismisses the dialog.
		if(exit_code==0){
			((JbMainFrame)frame).closeTabPanes();
			((JbMainFrame)frame).disconnect();
			super.stop();
		} else if(exit_code==1){
			((JbMainFrame)frame).closeTabsBundles();
			((JbMainFrame)frame).disconnect();
			Bundle bundle=null;
			// The first bundle whose symbolic name matches, ignoring case, is taken. If none
			// matches, nothing is started.
			for(Bundle item:context.getBundles()){
				if(item.getSymbolicName().equalsIgnoreCase(SN_db_connection)){
					bundle=item;
					break;
				}
			}
			if(bundle!=null){
				try {
					bundle.start();
				} catch (BundleException e) {
					// A failed restart is only printed, and the application keeps running.
					System.out.println("onExitClick : "+e.getMessage());
				}
			}
		}
		
	}
	
	/**
	 * start exit dialog
	 */
	protected void stop() {
		// Stops nothing itself: the outcome depends on the button the user picks, reported to
		// onExitClick.
		formExit=new FormExit(this);
		formExit.setVisible(true);
	}
	
	/**
	 * stop this bundle :
	 * unregister subscribers
	 * save parameters of main window
	 */
	public void stop(BundleContext context) throws Exception {
		if(service_permition!=null){
			service_permition.unregister();
			service_permition=null;
		}
		if(svc_bundle_call!=null){
			svc_bundle_call.unregister();
			svc_bundle_call=null;
		}
		if(service_locale!=null){
			service_locale.unregister();
			service_locale=null;
		}
		// Window data is saved after the handlers are gone and before the superclass stop.
		saveJFrameData();

		super.stop(context);
	}
	
	public void getPermitionRequest(String symbolicName){
		((JbMainFrame)frame).getPermitionRequest(symbolicName);
	}
	
	public void getPermitionRequest(String symbolicName,String version){
		((JbMainFrame)frame).getPermitionRequest(symbolicName,version);
	}
	
	private void createPermitionSubscriber(){
		Dictionary<String, Object> dict_permition = new Hashtable<String, Object>();
		dict_permition.put(EventConstants.EVENT_TOPIC, EVENT_permition_request);
		PermitionSubscriber subscriber=new PermitionSubscriber(this);
		// The handler is registered with a topic filter, so it only receives permission-request
		// events.
		service_permition=context.registerService(EventHandler.class.getName(), subscriber, dict_permition);
	}
	
	public void sendPermitionResponse(String groupId,String artifactId,String permition){
		// EventAdmin is looked up on every call. If it is not available, the response is dropped
		// without any log. The reference is released after posting.
		ServiceReference<?> ref=context.getServiceReference(EventAdmin.class.getName());
		if(ref!=null){
			EventAdmin eventAdmin=(EventAdmin)context.getService(ref);
			if(eventAdmin!=null){
				PermissionPublisher publisher= new PermissionPublisher(eventAdmin);
				publisher.sendPermitionEvent(this,groupId,artifactId,permition,EVENT_permition_response);
				context.ungetService(ref);				
			}
		}
	}

	/**
	 * event : weldero/Title/Request
	 * properties : symbolic name, locale
	 */
	public void sendTitleRequest(String symbolicName,String locale){
		// The title request is posted on weldero/Title/Request. The answer arrives through the
		// subscriber registered in createTitleResponse.
		ServiceReference<?> ref=context.getServiceReference(EventAdmin.class.getName());
		if(ref!=null){
			EventAdmin eventAdmin=(EventAdmin)context.getService(ref);
			if(eventAdmin!=null){
				LocaleChangePublisher publisher= new LocaleChangePublisher(eventAdmin);
				publisher.sendLocaleChange(this, symbolicName,locale,EVENT_title_request);
				context.ungetService(ref);				
			}
		}		
	}
	
	private void createTitleResponse(){
		Dictionary<String, Object> dict = new Hashtable<String, Object>();
		dict.put(EventConstants.EVENT_TOPIC, EVENT_title_response);
		LocaleChangeSubscriber subscriber=new LocaleChangeSubscriber(this);
		service_locale=context.registerService(EventHandler.class.getName(), subscriber, dict);
	}
	
	public void  getTitleResponse(String symbolicName,String title){
		((JbMainFrame)frame).getTitleResponse(symbolicName,title);
	}
		
	protected void createBundleSubscribers() {
		Dictionary<String, Object> dict = new Hashtable<String, Object>();
		dict.put(EventConstants.EVENT_TOPIC, EVENT_bundle_call);
		BundleCallSubscriber subscriber=new BundleCallSubscriber(this);
		svc_bundle_call=context.registerService(EventHandler.class.getName(), subscriber, dict);

	}
	
	/**
	 * locale change action. Call main frame method
	 * @param locale
	 */
	public void changeLocale(Locale locale) {
		((JbMainFrame)frame).changeLocale(locale);
	}
	
	public void changeConnect(){
		((JbMainFrame)frame).changeConnect();
	}
	
	protected void saveJFrameData(){
		((JbMainFrame)frame).saveJFrameData();
	}
	
	/**
	 * For "File>Tools>Editor" the last ">" is at index 10, giving "Editor". Text without ">", or
	 * with it only at index 0, is returned unchanged.
	 */
	private String extractMenuText(String text){
		String txt=text;
		int idx=text.lastIndexOf(SIGN_greater);
		if(idx>0){
			txt=text.substring(idx+1);
		}
		return txt;
	}
	
	/**
	 * Matches symbolic name and version string, both ignoring case, and returns the first match or
	 * null. A null version never matches, because equalsIgnoreCase(null) is false.
	 */
	public Bundle getBundle(String symbolicName,String version){
		Bundle bundle=null;
		for(int i=0;i<context.getBundles().length;i++){
			Bundle bndl=context.getBundles()[i];
			if(bndl.getSymbolicName().equalsIgnoreCase(symbolicName) &&
					bndl.getVersion().toString().equalsIgnoreCase(version)){
				bundle=bndl;
				break;
			}
		}
		return bundle;
	}
	
	/**
	 * Returns the version of the first bundle with this symbolic name, so with several versions
	 * installed the result follows the order of getBundles().
	 */
	public String getBundleVersion(String symbolicName){
		String version=null;
		for(int i=0;i<context.getBundles().length;i++){
			Bundle bndl=context.getBundles()[i];
			if(bndl.getSymbolicName().equalsIgnoreCase(symbolicName)){
				version=bndl.getVersion().toString();
				break;
			}
		}
		return version;
	}
	
	public ActionListener getMenuListener(){
		return menuListener;
	}
	
	protected void createMenuListener() {
		menuListener=new ActionListener() {
			
			public void actionPerformed(ActionEvent ae) {
				// Without a menu service there is no menu link to fall back on, so clicks are
				// ignored.
				if(frame.getMenuService()==null){
					return;
				}
				JMenuItem menuItem=(JMenuItem) ae.getSource();
				if(menuItem!=null){
					Bundle bundle=null;
					String symbolicName=null;
					String version=null;
					// The action command is expected as "symbolicName;version", for example
					// "a.b;1.0.0". Any other shape skips the exact lookup, and the dynamic
					// fallback then gets null names.
					String[] actionCommand=menuItem.getActionCommand().split(";");
					if(actionCommand.length==2){
						symbolicName=actionCommand[0];
						version=actionCommand[1];
						bundle=getBundle(symbolicName,version);
					}
					// Fallback order: exact name and version, then the bundle linked to the menu
					// item, then a dynamically installed file.
					if(bundle==null){
						bundle=frame.getMenuService().getLinkedBundle(menuItem);
					}
					if(bundle==null){
						bundle=getDynamicBundle(symbolicName,version);
					}
					// An inactive bundle is started and gets a tab named after the menu item,
					// captioned with the text after its last ">". An active one is only brought
					// forward.
					if(bundle!=null && bundle.getState()!=Bundle.ACTIVE){
						try {
							bundle.start();
							((JbMainFrame)frame).createTabPanel(menuItem.getName(), extractMenuText(menuItem.getText()), bundle);
						} catch (BundleException e) {	
							logMessage(6, BundleException.class.getSimpleName()+" "+":"+" "+ e.getMessage());
						}catch(Exception e){
							logMessage(6, BundleException.class.getSimpleName()+" "+":"+" "+ e.getMessage());
						}
					}else{
						if(bundle!=null && bundle.getState()==Bundle.ACTIVE){
							((JbMainFrame)frame).activateBundle(bundle);
						}
					}
				}
			}
		};
	}
	
	/**
	 * Same resolution and start logic as the menu listener, without the menu-link fallback. A tab
	 * is only created when guimode is "jpanel", ignoring case, while other modes start the bundle
	 * without a tab.
	 */
	public void startBundle(String menuName,String menuText,String symbolicName,String version,String guimode) {
		Bundle bundle=getBundle(symbolicName,version);
		if(bundle==null){
			bundle=getDynamicBundle(symbolicName, version);
		}
		if(bundle!=null && bundle.getState()!=Bundle.ACTIVE){
			try {
				bundle.start();
				if(guimode!=null && guimode.equalsIgnoreCase("jpanel")){
					((JbMainFrame)frame).createTabPanel(menuName, menuText, bundle);
				}
			} catch (BundleException e) {	
				logMessage(6, BundleException.class.getSimpleName()+" "+":"+" "+ e.getMessage());
			}catch(Exception e){
				logMessage(6, BundleException.class.getSimpleName()+" "+":"+" "+ e.getMessage());
			}
		}else{
			if(bundle!=null && bundle.getState()==Bundle.ACTIVE){
				((JbMainFrame)frame).activateBundle(bundle);
			}
		}
		
	}

	/**
	 * The file is turned into a file: URL used as the bundle location. Under OSGi, installing an
	 * already-used location returns the existing bundle. Errors are printed and give null.
	 */
	public Bundle installBundle(File file) {
		Bundle bundle=null;
		try {
			String location=file.toURI().toURL().toString();
			bundle=context.installBundle(location);
		} catch (MalformedURLException e) {
			System.out.println("installBundle.MalformedURLException : "+e.getMessage());
		} catch (BundleException e) {
			System.out.println("BundleException.MalformedURLException : "+e.getMessage());
	     }
		
		return bundle;
	}
	
	/**
	 * The file name comes from symbolic name and version. The file is installed only when
	 * isDynamicBundle accepts it, otherwise null is returned.
	 */
	public Bundle getDynamicBundle(String symbolicName,String version){
		Bundle bundle=null;
		String fname=getFilename(symbolicName, version);
		if(isDynamicBundle(fname)){
			bundle=installBundleDynamic(fname);				
		}		
		return bundle;
	}
	
	public void onBundleStop(String gav) {
	}
	
	/**
	 * gav here is "symbolicName-version", for example
	 * "org.weldero.connection.db-connection-1.0.0". Every matching bundle is stopped, and stop
	 * failures are ignored.
	 */
	public void bundleStop(String gav){
		for(int i=0;i<context.getBundles().length;i++){
			Bundle bundle=context.getBundles()[i];
			String bgav=bundle.getSymbolicName()+"-"+bundle.getVersion().toString();
			if(bgav.equalsIgnoreCase(gav)){
				try {
					bundle.stop();
				} catch (BundleException e) {
				}
			}
		}
		
	}
	
	/**
	 * Passes a null version, leaving the frame to pick which version to start.
	 */
	public void onBundleStart(String ga) {
		((JbMainFrame)frame).startBundle(ga,null);
	}
	
	public void onBundleStart(String ga,String version) {
		((JbMainFrame)frame).startBundle(ga,version);
	}
	
	protected void stopPanelBundle() {
	}
	protected void rememberPanelBundle(String symbolicName, String version, String classComponent) {
	}
	
	/**
	 * A bundle counts as dynamic if the database check through the frame's current connection says
	 * so, or failing that, if the superclass check does.
	 */
	protected boolean isDynamicBundle(String bundleName){
    	boolean result=((JbMainFrame)frame).mdao.isDynamicBundle(((JbMainFrame)frame).getConnect(),bundleName);
    	if(!result){
    		result=super.isDynamicBundle(bundleName);
    	}
    	return result;
    }

}
