/*
 * Registers one account with a PBX over SIP/UDP: the public entry points save or read the account
 * in the "SipSettings" preferences and queue the work on mWorker, where startAgent builds the
 * stack and register sends a REGISTER. The stack calls processResponse and the other listener
 * methods back with the outcome, and every outcome goes out through report as a log line on the
 * main thread. All agent fields are written on the worker thread, and the work runs in the order
 * it was queued, so a start always finishes before the register queued after it.
 */
package com.solnevo.thinknxnew.sip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solnevo.thinknxnew.SolnevoActivity;

import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.clientauthutils.AuthenticationHelper;
import gov.nist.javax.sip.clientauthutils.UserCredentials;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.message.MessageFactoryImpl;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sip.ClientTransaction;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ProxyAuthorizationHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Keeps the app's registration with the user's PBX: one SIP agent over UDP, driven from a single
 * worker thread so that no network work runs on the main thread. Outcomes are reported on the UI
 * thread through SolnevoActivity.getHandlerForSip().
 */
public class TkxSipManager implements SipListener {

    private static final String TAG = "TkxSipManager";
    /**
     * Lifetime in seconds asked for in the Expires header of each REGISTER.
     */
    private static final int EXPIRES = 3600;

    /**
     * Static and public: it is read through getInstance and replaced directly by tests, and it
     * stays null until something assigns it.
     */
    public static TkxSipManager instance;
    /**
     * Read once per initializeManagerInternal call, at the moment of the call, so changing it
     * later does not affect work already queued.
     */
    public boolean needToRegister = false;

    private final Context mContext;
    /**
     * One daemon thread: queued starts and registrations never overlap, and a pending task does
     * not keep the JVM alive.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final AddressFactory mAddressFactory = new AddressFactoryImpl();
    private final HeaderFactory mHeaderFactory = new HeaderFactoryImpl();
    private final MessageFactory mMessageFactory = new MessageFactoryImpl();
    private final Random mRandom = new Random();

    private SipStackImpl mStack;
    private SipProvider mProvider;
    private AuthenticationHelper mAuthHelper;
    private String mUsername;
    private String mPassword;
    private String mPbxIp;
    private int mPbxPort;
    private String mDisplayName;
    /**
     * Next CSeq number. It only grows, and it is not reset when the agent restarts.
     */
    private long mCSeq = 1;

    public TkxSipManager(Context context, SolnevoActivity activity) {
        mContext = context;
    }

    public static TkxSipManager getInstance() {
        return instance;
    }

    public void initializeManagerInternal(final String username, final String password, final String pbxIp,
            final int pbxPort, final String displayName) {
        // apply() updates the in-memory preferences at once, so assureServiceReady can read the
        // new account even before the disk write ends.
        getSettings().edit()
                .putString("username", username)
                .putString("password", password)
                .putString("pbxIp", pbxIp)
                .putInt("pbxPort", pbxPort)
                .putString("displayName", displayName)
                .apply();
        final boolean register = needToRegister;
        // The start and the optional register run as one task, so the REGISTER always uses the
        // stack this call built.
        mWorker.execute(() -> {
            startAgent(username, password, pbxIp, pbxPort, displayName);
            if (register) {
                register();
            }
        });
    }

    /** Brings the agent up from the saved account when it is down, then registers again. */
    public void assureServiceReady() {
        final SharedPreferences settings = getSettings();
        // Preferences are read inside the task, so the values are the ones saved by the time the
        // task runs. When nothing is saved, the defaults are empty strings and port 5060.
        mWorker.execute(() -> {
            // A null provider means the agent was never started or its last start failed, and only
            // then is it rebuilt. Otherwise the running stack is reused for the new REGISTER.
            if (mProvider == null) {
                startAgent(settings.getString("username", ""), settings.getString("password", ""),
                        settings.getString("pbxIp", ""), settings.getInt("pbxPort", 5060),
                        settings.getString("displayName", ""));
            }
            register();
        });
    }

    private SharedPreferences getSettings() {
        return mContext.getSharedPreferences("SipSettings", Context.MODE_PRIVATE);
    }

    /** (Re)starts the agent: a stack left from an earlier start, whole or failed, is stopped first. */
    private void startAgent(String username, String password, String pbxIp, int pbxPort, String displayName) {
        // Stops any stack left from an earlier start, including one left after a failed start, so
        // two stacks never share the listener.
        stopAgent();
        // The account fields are set before the try, so the credentials callback below sees them
        // even if an earlier start failed.
        mUsername = username;
        mPassword = password;
        mPbxIp = pbxIp;
        mPbxPort = pbxPort;
        mDisplayName = displayName;
        try {
            // The agent listens on the address the system routes to the PBX from, on a free port.
            InetAddress localAddress;
            int localPort;
            // Connecting a UDP socket sends nothing. It only makes the system pick the route,
            // which exposes the local address and a free port. try-with-resources closes the
            // probe, which frees that port for the listening point.
            try (DatagramSocket probe = new DatagramSocket()) {
                probe.connect(InetAddress.getByName(pbxIp), pbxPort);
                localAddress = probe.getLocalAddress();
                localPort = probe.getLocalPort();
            }
            Properties properties = new Properties();
            // JAIN SIP requires javax.sip.STACK_NAME to create a stack.
            properties.setProperty("javax.sip.STACK_NAME", TAG);
            mStack = new SipStackImpl(properties);
            mProvider = mStack.createSipProvider(
                    mStack.createListeningPoint(localAddress.getHostAddress(), localPort, ListeningPoint.UDP));
            mProvider.addSipListener(this);
            // The credentials read the fields each time a challenge arrives, so they always match
            // the account of the latest startAgent.
            mAuthHelper = mStack.getAuthenticationHelper((transaction, realm) -> new UserCredentials() {
                public String getUserName() {
                    return mUsername;
                }

                public String getPassword() {
                    return mPassword;
                }

                public String getSipDomain() {
                    return mPbxIp;
                }
            }, mHeaderFactory);
        } catch (Exception e) {
            // A null provider makes register a no-op and makes the next assureServiceReady try the
            // start again.
            mProvider = null;
            report("SIP agent failed to start: " + e);
        }
    }

    private void stopAgent() {
        if (mStack != null) {
            mStack.stop();
            mStack = null;
            mProvider = null;
        }
    }

    private void register() {
        if (mProvider == null) {
            return;
        }
        try {
            ListeningPoint local = mProvider.getListeningPoint(ListeningPoint.UDP);
            SipURI registrar = mAddressFactory.createSipURI(null, mPbxIp);
            registrar.setPort(mPbxPort);
            // To and From both carry the address of record sip:username@pbxIp, and From adds the
            // display name.
            Address account = mAddressFactory.createAddress(mAddressFactory.createSipURI(mUsername, mPbxIp));
            Address from = mAddressFactory.createAddress(mDisplayName, account.getURI());
            // The Contact is the local listening address, so the PBX sends later requests back to
            // this agent.
            SipURI contact = mAddressFactory.createSipURI(mUsername, local.getIPAddress());
            contact.setPort(local.getPort());
            Request request = mMessageFactory.createRequest(registrar, Request.REGISTER, mProvider.getNewCallId(),
                    mHeaderFactory.createCSeqHeader(mCSeq++, Request.REGISTER),
                    mHeaderFactory.createFromHeader(from, Integer.toHexString(mRandom.nextInt())),
                    mHeaderFactory.createToHeader(account, null),
                    Collections.singletonList(mHeaderFactory.createViaHeader(local.getIPAddress(), local.getPort(),
                            ListeningPoint.UDP, null)),
                    mHeaderFactory.createMaxForwardsHeader(70));
            request.addHeader(mHeaderFactory.createContactHeader(mAddressFactory.createAddress(contact)));
            request.addHeader(mHeaderFactory.createExpiresHeader(EXPIRES));
            mProvider.getNewClientTransaction(request).sendRequest();
        } catch (Exception e) {
            report("Registration failed: " + e);
        }
    }

    private void report(final String message) {
        // Posts to the main-thread handler and logs there at info level under TAG. Code that waits
        // for these lines must let the main looper run.
        SolnevoActivity.getHandlerForSip().post(() -> Log.i(TAG, message));
    }

    @Override
    public void processResponse(ResponseEvent event) {
        Response response = event.getResponse();
        ClientTransaction transaction = event.getClientTransaction();
        int status = response.getStatusCode();
        // Provisional replies (1xx) and responses that match no client transaction are ignored.
        // Only a final answer decides the outcome.
        if (transaction == null || status < 200) {
            return;
        }
        Request request = transaction.getRequest();
        // Tells whether this request already carried credentials, meaning it was the retry that
        // answered a challenge.
        boolean answered = request.getHeader(AuthorizationHeader.NAME) != null
                || request.getHeader(ProxyAuthorizationHeader.NAME) != null;
        // A challenge is answered only once. If the credentialed retry also gets 401 or 407, it
        // falls through to the failure branch and is reported as a failure, not retried again.
        if ((status == Response.UNAUTHORIZED || status == Response.PROXY_AUTHENTICATION_REQUIRED) && !answered) {
            try {
                mAuthHelper.handleChallenge(response, transaction, mProvider, 5).sendRequest();
            } catch (Exception e) {
                report("Registration failed: " + e);
            }
        } else if (status < 300) {
            report("Registered as " + ((FromHeader) request.getHeader(FromHeader.NAME)).getAddress());
        } else {
            // Every other final status (3xx and up, or an unanswered challenge after a retry) is
            // reported with its status and reason, for example 403 Forbidden.
            report("Registration failed: " + status + " " + response.getReasonPhrase());
        }
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        // The message names the configured PBX, whichever transaction timed out.
        report("Registration failed: no answer from " + mPbxIp + ":" + mPbxPort);
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
        report("Registration failed: I/O error towards " + event.getHost() + ":" + event.getPort());
    }

    @Override
    public void processRequest(RequestEvent event) {
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }
}
