/*
 * Plays the applet's host for tests. Parameters come from a map filled by chained param() calls,
 * and one URL serves as both document base and code base. start() sets this object as the applet's
 * stub and context, puts the applet in a frame with no layout manager so that setBounds fixes its
 * size, makes the frame displayable, and only then calls init(). Status texts and showDocument
 * calls are added to lists that the tests read afterwards.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Test-side stand-in for the applet host: parameters from a map, a code base URL, and the status
 * texts and shown documents recorded. It puts the applet into a Frame and calls init() as a host does.
 */
class TestHost implements AppletStub, AppletContext {

    final Map<String, String> params = new HashMap<>();
    /**
     * Every showStatus text, in the order of the calls; lastStatus reads the newest.
     */
    final List<String> status = new ArrayList<>();
    /**
     * Each entry joins the URL and the target with a space.
     */
    final List<String> shown = new ArrayList<>();
    final URL codeBase;
    Frame frame;

    TestHost(URL codeBase) {
        this.codeBase = codeBase;
    }

    TestHost param(String name, String value) {
        params.put(name, value);
        return this;
    }

    advnewsscroll start(int w, int h) {
        advnewsscroll applet = new advnewsscroll();
        applet.setStub(this);
        frame = new Frame();
        frame.setLayout(null);
        frame.add(applet);
        applet.setBounds(0, 0, w, h);
        // addNotify makes the frame and applet displayable without showing them, before init()
        // runs.
        frame.addNotify();
        applet.init();
        return applet;
    }

    String lastStatus() {
        // Throws when no status has been shown yet, because the list is empty.
        return status.get(status.size() - 1);
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    /**
     * Returns null for any parameter that was never set.
     */
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    /**
     * The one-argument form records _self as the target.
     */
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { shown.add(url + " " + target); }
    public void showStatus(String text) { status.add(text); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
