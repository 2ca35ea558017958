/*
 * Starts the game once per process: the first startApp builds the canvas and runs it on its own
 * thread, and later calls show it again and refresh its state. Text messages go out on a worker
 * thread. sendBySlot or sendSms sets the address and the volatile flags, then starts a thread on
 * this midlet's run. It then busy-waits until run clears sendPending and reads sendOk.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class GMidlet extends MIDlet implements Runnable {

	static GMidlet running = null;
	static FishingCanvas canvas = null;
	static GMidlet midlet;
        
	public static String version = "0.0.0";
	public static String siteUrl = null;
        
        public static String smsAddress;
	public static String defaultSmsAddress;
	public static String altSmsAddress;
	public static String partnerSmsAddress;
        public static String smsPort;
	public static String smsText;
	public static String noSmsFlag;
        
	static volatile boolean sendOk = false;
	static volatile boolean sendPending = false;
	
        public static String homeUrl = "http://wap.studio.example/fishing/index.xhtml";

	/**
	 * Reads application properties and uses default values when they are absent.
	 */
	public GMidlet() {
		version = getAppProperty("MIDlet-Version");
		if ( version == null ) {
			version = new String("1.0.0");
		}
		
		midlet = this;
		
                /**
                 *	SMS stuff
                 */
                smsPort = null;
                
		noSmsFlag = getAppProperty("No-SMS");
		if ( noSmsFlag == null ) {
			noSmsFlag = new String("0");
		}
		getAppProperty("Partner");	

		noSmsFlag.compareTo("1");
		loadSiteUrl();
	}
	
	public final void loadSiteUrl() {
		siteUrl = getAppProperty("SiteURL");		
		if ( siteUrl == null ) {
			siteUrl = 
				new String(
				"http://wap.publisher.example");
		}
	}
	
	public final void openSite() {
		if ( siteUrl == null ) {
			return;
		}
		boolean ret = false;
		
		try {
			// Under MIDP, true means the MIDlet must exit before the platform can serve the
			// request, hence destroyApp below.
			ret = platformRequest(siteUrl);
			
			Thread.sleep(100);
			FishingCanvas.siteRequestFailed = false;
		}
		catch (Exception ex) {
			FishingCanvas.siteRequestFailed = true;
		}
		
		if (ret) {
			destroyApp(true);
		}
	}

	public final void startApp() {
            Lifecycle.attach(this);
            
            // running stays set across pauseApp, so a resume reuses the existing canvas and its
            // thread.
            if ( running == null ) {
                    running = this;
                    canvas = new FishingCanvas();

                    Display.getDisplay(this).setCurrent(canvas);

                    Thread thread = new Thread(canvas);
                    thread.start();
            }
            else {
                    Display.getDisplay(this).setCurrent(canvas);
                    canvas.updateState();
            }
        }

	public final void pauseApp() {
		if ( !canvas.paused ) {
			canvas.pauseGame();
		}
	}
	
	public final void destroyApp(boolean unconditional) {
            Lifecycle.detach();
            
            FishingCanvas.resumeGame();
            running = null;
            canvas = null;
            this.notifyDestroyed();
            SoundManager.release();
	}

	/**
	 * Blocks the caller until the send ends; slots 1 and 3 pick their addresses, and 0, 2 or any
	 * other value use the default. smsText is sent as it stands, and smsAddress stays changed
	 * afterwards.
	 */
	public static boolean sendBySlot(int slot) {
		switch(slot) {
		default:
                case 0:
			smsAddress = defaultSmsAddress;
			break;
		case 1:
			smsAddress = altSmsAddress;
			break;
		case 3:
			smsAddress = partnerSmsAddress;
			break;
		}

		sendPending = true;
		Thread thread = new Thread(midlet);
		thread.start();
		
		while (sendPending) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}

		return sendOk;
	}
	
	/**
	 * Swaps in addr and sms for one blocking send, then puts the previous values back.
	 */
	public static boolean sendSms(String addr, String sms){
		String oldAddress = smsAddress;
		String oldSms = smsText;

		smsAddress = addr;
		smsText = sms;

		sendPending = true;
		Thread thread = new Thread(midlet);
		thread.start();

		while (sendPending) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}

		smsAddress = oldAddress;
		smsText = oldSms;
		return sendOk;
	}
	
	/**
	 * Any exception while opening or sending reports failure; errors from close are ignored.
	 */
	public void run() {
		String to;
		if (smsPort != null)
			to = "sms://" + smsAddress + ":" + smsPort;
                else
			to = "sms://" + smsAddress;
		boolean bExres = false;

		MessageConnection conn = null;
		try {

			conn = (MessageConnection) Connector.open(to);
			TextMessage msg = 
				(TextMessage) conn.newMessage("text");
			msg.setAddress(to);
			msg.setPayloadText(smsText);
			conn.send(msg);
		} catch (Exception ex) {
			bExres = true;
		}
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception ex2) {
		}

		if (!bExres) {
			sendOk = true;
		} else {
			sendOk = false;
		}
		// Cleared last, so a caller that sees it false also sees the final sendOk, as both fields
		// are volatile.
		sendPending = false;
	}
}
