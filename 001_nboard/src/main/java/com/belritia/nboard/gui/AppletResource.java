/*
 * Loads the GUI's shared images, sounds and help text from an applet's resources into public
 * static fields, next to fixed colors, insets and a font that the rest of the GUI reads directly.
 * Building one instance with a JApplet fills every resource field; until then they hold null.
 * Images and text go through loadResource, which reads a whole classpath resource into memory.
 * loadImage and loadTextFile wrap those bytes and return null when the resource is missing, empty
 * or unreadable. Audio clips come from the applet's document base instead of the classpath.
 * playAudioClip accepts a clip that never loaded.
 */
package com.belritia.nboard.gui;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

/**
 * Holds no instance state. An instance is only a way to run the constructor, which loads every
 * resource into the static fields below.
 */
public class AppletResource {

    /**
     * Every ImageIcon field stays null until the constructor runs. It also stays null afterwards
     * when its file is missing, empty or unreadable, so any code reading these fields must allow
     * for null.
     */
    public static ImageIcon calendarIcon = null;
    public static ImageIcon closeIcon = null;
    public static ImageIcon infoIcon = null;
	public static ImageIcon writeIcon = null;
	public static ImageIcon writeElsewhereIcon = null;
	public static ImageIcon readIcon = null;
	public static ImageIcon noReadWriteIcon = null;
	public static ImageIcon newNoticeIcon = null;
	public static ImageIcon editNoticeIcon = null;
	public static ImageIcon moveNoticeIcon = null;
	public static ImageIcon moveNoticeIcon2 = null;
	public static ImageIcon moveNoticeIcon3 = null;
	public static ImageIcon cloneNoticeIcon = null;
	public static ImageIcon deleteNoticeIcon = null;
	public static ImageIcon timeNoticeIcon = null;
	public static ImageIcon editBoardIcon = null;
	public static ImageIcon findIcon = null;
	public static ImageIcon pdfIcon = null;

	public static ImageIcon noticeFullIcon = null;
	public static ImageIcon noticeCompactIcon = null;
	public static ImageIcon noticeHeaderOnlyIcon = null;
	public static ImageIcon noticeOrder1Icon = null;
	public static ImageIcon noticeOrder2Icon = null;
	public static ImageIcon noticeOrder3Icon = null;
	public static ImageIcon noticeOrder4Icon = null;
	public static ImageIcon calLayoutFixedIcon = null;
	public static ImageIcon calLayoutBestFitIcon = null;
	public static ImageIcon spacerIcon = null;
	public static ImageIcon listHeaderSeparatorIcon = null;
	public static ImageIcon horizontalSeparatorIcon = null;
	
	/**
	 * Tree-node, indicator, message, layout and border images follow. Like the fields above, they
	 * are assigned only in the constructor.
	 */
	public static ImageIcon boardGroupClosed = null;
	public static ImageIcon boardGroupOpen = null;
	public static ImageIcon userGroupClosed = null;
	public static ImageIcon userGroupOpen = null;
	public static ImageIcon boardIcon = null;
	public static ImageIcon attachmentIcon = null;
	public static ImageIcon attachmentIcon2 = null;
	public static ImageIcon faceIcon = null;
	public static ImageIcon faceAdminIcon = null;
	public static ImageIcon attributeIcon = null;
	public static ImageIcon nodeReadAccess = null;
	public static ImageIcon nodeWriteAccess = null;
	public static ImageIcon nodeNoAccess = null;
	public static ImageIcon addIcon = null;
	public static ImageIcon removeIcon = null;
	public static ImageIcon readAckBigIcon1 = null;
	public static ImageIcon readAckBigIcon2 = null;
    public static ImageIcon arrowLeftIcon = null;
    public static ImageIcon arrowRightIcon = null;
    public static ImageIcon gotoTodayIcon = null;
    public static ImageIcon refreshIcon = null;
    public static ImageIcon upIcon = null;
    public static ImageIcon downIcon = null;
    public static ImageIcon backIcon = null;
    public static ImageIcon forwardIcon = null;
    public static ImageIcon viewBoardIcon = null;
    public static ImageIcon viewCalIcon = null;
    public static ImageIcon calYearIcon = null;
    public static ImageIcon calMonthIcon = null;
    public static ImageIcon calWeekIcon = null;
    public static ImageIcon calDayIcon = null;
    public static ImageIcon calYearIcon2 = null;
    public static ImageIcon calMonthIcon2 = null;
    public static ImageIcon calWeekIcon2 = null;
    public static ImageIcon calDayIcon2 = null;
	public static ImageIcon companyLogoImage = null;
	public static ImageIcon appLogoImage = null;
	public static ImageIcon mainWindowIcon = null;
	public static ImageIcon mainWindowMsgRecvIcon = null;
	public static ImageIcon msgWindowIcon = null;
	public static ImageIcon msgRecvWindowIcon = null;
	public static ImageIcon toolWindowIcon = null;
    public static ImageIcon indicatorNew = null;
    public static ImageIcon indicatorUpdated = null;
    public static ImageIcon indicatorAttach = null;
    public static ImageIcon indicatorSens = null;
    public static ImageIcon indicatorUrgent = null;
    public static ImageIcon indicatorUrgent2 = null;
    public static ImageIcon indicatorUrgent3 = null;
    public static ImageIcon indicatorUrgentBig = null;
    public static ImageIcon indicatorEventOn = null;
    public static ImageIcon indicatorEventBefore = null;
    public static ImageIcon indicatorEventAfter = null;
    public static ImageIcon indicatorPrivate = null;
    public static ImageIcon indicatorPublic = null;
    public static ImageIcon indicatorMsg = null;
    public static ImageIcon indicatorMsg2 = null;
    public static ImageIcon indicatorInfo = null;
    public static ImageIcon indicatorReadAcknowledge1 = null;
    public static ImageIcon indicatorReadAcknowledge2 = null;
    public static ImageIcon indicatorMoveNotice = null;
    public static ImageIcon indicatorMoveNotice2 = null;
    public static ImageIcon indicatorMoveNotice3 = null;
    public static ImageIcon filterPrivPub = null;
    public static ImageIcon filterPriv = null;
    public static ImageIcon filterPub = null;
    public static ImageIcon msgIcon = null;
    public static ImageIcon msgIconSmall = null;
    public static ImageIcon msgIconLarge = null;
    public static ImageIcon msgIconTicked = null;
    public static ImageIcon msgCompose = null;
    public static ImageIcon msgDelete = null;
    public static ImageIcon msgDeleteAll = null;
    public static ImageIcon msgReply = null;
    public static ImageIcon msgReplyToAll = null;
    public static ImageIcon msgReplyIndicator = null;
    public static ImageIcon msgReplyIndicator2 = null;
    public static ImageIcon msgUrgentReplied = null;
    public static ImageIcon msgRepliedOnly = null;
    public static ImageIcon msgSend = null;
    public static ImageIcon msgReceived = null;
    public static ImageIcon contacts = null;
    public static ImageIcon contacts2 = null;
    public static ImageIcon emptyIconSmall = null;
    public static ImageIcon importUsersAnim = null;
    public static ImageIcon dotAnim = null;
    public static ImageIcon pdfLayout01 = null;
    public static ImageIcon pdfLayout01b = null;
    public static ImageIcon pdfLayout02 = null;
    public static ImageIcon loudspeakerIcon = null;
    public static ImageIcon bigWarningIcon = null;
	public static ImageIcon borderTopLeft = null;
	public static ImageIcon borderTopRight = null;
	public static ImageIcon borderBottomLeft = null;
	public static ImageIcon borderBottomRight = null;
	public static ImageIcon borderLeft = null;
	public static ImageIcon borderRight = null;
	public static ImageIcon borderTop = null;
	public static ImageIcon borderBottom = null;

    /**
     * Sounds are played through playAudioClip, which skips a null clip, so these fields can stay
     * unset without callers needing their own checks.
     */
    public static AudioClip newInstantMessageAudio = null;
    public static AudioClip newPopupMessageAudio = null;
    
    /**
     * Text of the multi-user edit help resource, decoded by loadTextFile. It is null if that
     * resource is missing or empty.
     */
    public static String strMultiUserEditHelp = null;
    
	/**
	 * The colors, insets and font below have usable defaults at class load and do not depend on
	 * the constructor. They are public, static and not final, so any code can reassign them for
	 * the whole GUI.
	 */
	public static Color boardBgColor = Color.lightGray;
	public static Color boardBorderColor = Color.gray;
	/**
	 * Eight entries, indices 0 to 7. Any index outside that range throws
	 * ArrayIndexOutOfBoundsException. For example, noticeColor[3] is (192, 192, 255), the blue
	 * entry.
	 */
	public static Color[] noticeColor = {
		new Color(255, 192, 192),  // red
		new Color(255, 255, 192),  // yellow
		new Color(192, 255, 192),  // green
		new Color(192, 192, 255),  // blue
		new Color(192, 255, 255),  // cyan
		new Color(255, 192, 255),  // magenta
		new Color(192, 192, 192),  // dark white
		new Color(255, 255, 255) };// white
	
    /**
     * Background tints for received and sent messages. Each keeps one channel at 200 and two at
     * 215 or 200, so the two kinds stay distinguishable but muted.
     */
    public static Color RECV_MSG_BG_COLOR = new Color(200, 215, 200);
    public static Color SENT_MSG_BG_COLOR = new Color(215, 200, 200);
	
    /**
     * Text colors for the three access levels, which pair with the nodeNoAccess, nodeReadAccess
     * and nodeWriteAccess icons.
     */
    public static Color ACCESS_NONE = Color.BLACK; 
    public static Color ACCESS_READ = Color.RED;
    public static Color ACCESS_WRITE = new Color(0, 128, 0); // dark green

    /**
     * One Insets object, 3 pixels on each side, shared by every user of the field. Insets has
     * public mutable fields, so changing top, left, bottom or right here changes the margin
     * everywhere it is used.
     */
    public static Insets bnInsets = new Insets(3, 3, 3, 3);

    /**
     * If Arial is not installed, the Font class falls back to a default family, so this line does
     * not fail on systems without it.
     */
    public static Font msgFont = new Font("Arial", Font.PLAIN, 14);
    
	/**
	 * Steps run in a fixed order: all images, then the two audio clips, then the help text. Each
	 * assignment overwrites the static field, so a second construction reloads everything. The
	 * applet argument supplies both the class used for classpath lookups and the document base
	 * used for sounds.
	 */
	public AppletResource(JApplet applet) {

        // load the image files

        calendarIcon = loadImage(applet, "/Icons/Calendar.gif");
        // Each call is independent. A missing file prints a message to standard error and leaves
        // only its own field null, and loading carries on with the next entry.
        closeIcon = loadImage(applet, "/Icons/Close.gif");
        infoIcon = loadImage(applet, "/Icons/InfoIcon.gif");
		writeIcon = loadImage(applet, "/Icons/WriteIcon.gif");
		writeElsewhereIcon = loadImage(applet, "/Icons/WriteElsewhereIcon.gif");
		readIcon = loadImage(applet, "/Icons/ReadIcon.gif");
		noReadWriteIcon = loadImage(applet, "/Icons/NoReadWriteIcon.gif");
		newNoticeIcon = loadImage(applet, "/Icons/NoticeNew.gif");
		editNoticeIcon = loadImage(applet, "/Icons/NoticeEdit.gif");
		moveNoticeIcon = loadImage(applet, "/Icons/NoticeMove.gif");
		moveNoticeIcon2 = loadImage(applet, "/Icons/NoticeMove2.gif");
		moveNoticeIcon3 = loadImage(applet, "/Icons/NoticeMove3.gif");
		cloneNoticeIcon = loadImage(applet, "/Icons/NoticeClone.gif");
		deleteNoticeIcon = loadImage(applet, "/Icons/NoticeDelete.gif");
		timeNoticeIcon= loadImage(applet, "/Icons/Clock.gif");
		editBoardIcon = loadImage(applet, "/Icons/BoardEdit.gif");
		findIcon = loadImage(applet, "/Icons/Find.gif");
		pdfIcon = loadImage(applet, "/Icons/Pdf.gif");

		noticeFullIcon = loadImage(applet, "/Icons/NoticeFull.gif");
		noticeCompactIcon = loadImage(applet, "/Icons/NoticeCompact.gif");
		noticeHeaderOnlyIcon = loadImage(applet, "/Icons/NoticeHeaderOnly.gif");
		noticeOrder1Icon = loadImage(applet, "/Icons/NoticeOrder1.gif");
		noticeOrder2Icon = loadImage(applet, "/Icons/NoticeOrder2.gif");
		noticeOrder3Icon = loadImage(applet, "/Icons/NoticeOrder3.gif");
		noticeOrder4Icon = loadImage(applet, "/Icons/NoticeOrder4.gif");
		calLayoutFixedIcon = loadImage(applet, "/Icons/CalLayoutFixed.gif");
		calLayoutBestFitIcon = loadImage(applet, "/Icons/CalLayoutBestFit.gif");
		spacerIcon = loadImage(applet, "/Icons/Spacer.gif");
		listHeaderSeparatorIcon= loadImage(applet, "/Icons/ListHeaderSeparator.gif");
		horizontalSeparatorIcon= loadImage(applet, "/Icons/HorizontalSeparator.gif");

		boardGroupClosed = loadImage(applet, "/Icons/BoardGroupClosed.gif");
		boardGroupOpen = loadImage(applet, "/Icons/BoardGroupOpen.gif");
		userGroupClosed = loadImage(applet, "/Icons/UserGroupClosed.gif");
		userGroupOpen = loadImage(applet, "/Icons/UserGroupOpen.gif");
		// Reads the same NoticeMove.gif file as moveNoticeIcon but builds a separate ImageIcon
		// from its own byte copy.
		boardIcon = loadImage(applet, "/Icons/NoticeMove.gif");
		attachmentIcon = loadImage(applet, "/Icons/Attachment.gif");
		attachmentIcon2 = loadImage(applet, "/Icons/Attachment2.gif");
		faceIcon = loadImage(applet, "/Icons/Face.gif");
		faceAdminIcon = loadImage(applet, "/Icons/FaceAdmin.gif");
		attributeIcon = loadImage(applet, "/Icons/AttributeIcon.gif");
		nodeReadAccess = loadImage(applet, "/Icons/NodeReadAccess.gif");
		nodeWriteAccess = loadImage(applet, "/Icons/NodeWriteAccess.gif");
		nodeNoAccess = loadImage(applet, "/Icons/NodeNoAccess.gif");
		addIcon = loadImage(applet, "/Icons/Add.gif");
		removeIcon = loadImage(applet, "/Icons/Remove.gif");
		readAckBigIcon1 = loadImage(applet, "/Icons/ReadAckBig01.gif");
		readAckBigIcon2 = loadImage(applet, "/Icons/ReadAckBig02.gif");
		upIcon = loadImage(applet, "/Icons/Up.gif");
		downIcon = loadImage(applet, "/Icons/Down.gif");
		backIcon = loadImage(applet, "/Icons/Back.gif");
		forwardIcon = loadImage(applet, "/Icons/Forward.gif");
        arrowRightIcon = loadImage(applet, "/Icons/ArrowRight.gif");
        arrowLeftIcon = loadImage(applet, "/Icons/ArrowLeft.gif");
        gotoTodayIcon = loadImage(applet, "/Icons/GotoToday.gif");
        refreshIcon = loadImage(applet, "/Icons/Refresh.gif");
        viewBoardIcon = loadImage(applet, "/Icons/ViewBoard.gif");
        viewCalIcon = loadImage(applet, "/Icons/ViewCalendar.gif");
        calYearIcon = loadImage(applet, "/Icons/CalYear.gif");
        calMonthIcon = loadImage(applet, "/Icons/CalMonth.gif");
        calWeekIcon = loadImage(applet, "/Icons/CalWeek.gif");
        calDayIcon = loadImage(applet, "/Icons/CalDay.gif");
        calYearIcon2 = loadImage(applet, "/Icons/CalYear2.gif");
        calMonthIcon2 = loadImage(applet, "/Icons/CalMonth2.gif");
        calWeekIcon2 = loadImage(applet, "/Icons/CalWeek2.gif");
        calDayIcon2 = loadImage(applet, "/Icons/CalDay2.gif");
        indicatorNew = loadImage(applet, "/Icons/IndicatorNew.gif");
        indicatorUpdated = loadImage(applet, "/Icons/IndicatorUpdated.gif");
        indicatorAttach = loadImage(applet, "/Icons/IndicatorAttach.gif");
        indicatorSens = loadImage(applet, "/Icons/IndicatorSens.gif");
        indicatorUrgent = loadImage(applet, "/Icons/IndicatorUrgent.gif");
        indicatorUrgent2 = loadImage(applet, "/Icons/IndicatorUrgent2.gif");
        indicatorUrgent3 = loadImage(applet, "/Icons/IndicatorUrgent3.gif");
        indicatorUrgentBig = loadImage(applet, "/Icons/IndicatorUrgentBig.gif");
        indicatorEventOn = loadImage(applet, "/Icons/IndicatorEventOn.gif");
        indicatorEventBefore = loadImage(applet, "/Icons/IndicatorEventBefore.gif");
        indicatorEventAfter = loadImage(applet, "/Icons/IndicatorEventAfter.gif");
        indicatorPrivate = loadImage(applet, "/Icons/IndicatorPrivate.gif");
        indicatorPublic = loadImage(applet, "/Icons/IndicatorPublic.gif");
        indicatorMsg = loadImage(applet, "/Icons/IndicatorMsg.gif");
        indicatorMsg2 = loadImage(applet, "/Icons/IndicatorMsg2.gif");
        indicatorInfo = loadImage(applet, "/Icons/IndicatorInfo.gif");
        indicatorReadAcknowledge1 = loadImage(applet, "/Icons/IndicatorReadAchnowledge1.gif");
        indicatorReadAcknowledge2 = loadImage(applet, "/Icons/IndicatorReadAchnowledge2.gif");
        indicatorMoveNotice = loadImage(applet, "/Icons/IndicatorMoveNotice.gif");
        indicatorMoveNotice2 = loadImage(applet, "/Icons/IndicatorMoveNotice2.gif");
        indicatorMoveNotice3 = loadImage(applet, "/Icons/IndicatorMoveNotice3.gif");
        filterPrivPub = loadImage(applet, "/Icons/FilterPrivPub.gif");
        filterPriv = loadImage(applet, "/Icons/FilterPriv.gif");
        filterPub = loadImage(applet, "/Icons/FilterPub.gif");
        msgIcon = loadImage(applet, "/Icons/MsgIcon.gif");
        msgIconTicked = loadImage(applet, "/Icons/MsgIconTicked.gif");
        msgIconSmall = loadImage(applet, "/Icons/MsgIconSmall.gif");
        msgIconLarge = loadImage(applet, "/Icons/MsgIconLarge.gif");
        msgCompose = loadImage(applet, "/Icons/MsgCompose.gif");
        msgDelete = loadImage(applet, "/Icons/MsgDelete.gif");
        msgDeleteAll = loadImage(applet, "/Icons/MsgDeleteAll.gif");
        msgReply = loadImage(applet, "/Icons/MsgReply.gif");
        msgReplyToAll = loadImage(applet, "/Icons/MsgReplyToAll.gif");
        msgReplyIndicator = loadImage(applet, "/Icons/MsgReplyIndicator.gif");
        msgReplyIndicator2 = loadImage(applet, "/Icons/MsgReplyIndicator2.gif");
        msgUrgentReplied = loadImage(applet, "/Icons/MsgUrgentReplied.gif");
        msgRepliedOnly = loadImage(applet, "/Icons/MsgRepliedOnly.gif");
        msgSend = loadImage(applet, "/Icons/MsgSend.gif");
        msgReceived = loadImage(applet, "/Icons/MsgReceived.gif");
        contacts = loadImage(applet, "/Icons/Contacts.gif");
        contacts2 = loadImage(applet, "/Icons/Contacts2.gif");
        importUsersAnim = loadImage(applet, "/Icons/ImportUsersAnim.gif");
        dotAnim = loadImage(applet, "/Icons/DotAnim.gif");
        emptyIconSmall = loadImage(applet, "/Icons/EmptyIconSmall.gif");
        pdfLayout01 = loadImage(applet, "/Icons/PdfLayout01.gif");
        pdfLayout01b = loadImage(applet, "/Icons/PdfLayout01b.gif");
        pdfLayout02 = loadImage(applet, "/Icons/PdfLayout02.gif");
        companyLogoImage = loadImage(applet, "/Icons/CompanyLogo.gif");
        appLogoImage = loadImage(applet, "/Icons/iNoticeboardLogo.gif");
		mainWindowIcon = loadImage(applet, "/Icons/WindowIcon.gif");
		mainWindowMsgRecvIcon = loadImage(applet, "/Icons/WindowIconMsgRecv.gif");
		msgWindowIcon = loadImage(applet, "/Icons/MsgWindowIcon.gif");
		msgRecvWindowIcon = loadImage(applet, "/Icons/MsgRecvWindowIcon.gif");
		toolWindowIcon = loadImage(applet, "/Icons/BoardSpanner.gif");
		loudspeakerIcon = loadImage(applet, "/Icons/Loudspeakers.gif");
        bigWarningIcon = loadImage(applet, "/Icons/WarningIconBig.gif");
		// The border pieces are JPEG files while the other images are GIF. Toolkit.createImage
		// decodes either format from raw bytes, so the same loadImage path serves both.
		borderTopLeft = loadImage(applet, "/Icons/BorderTopLeft.jpg");
		borderTopRight = loadImage(applet, "/Icons/BorderTopRight.jpg");
		borderBottomLeft = loadImage(applet, "/Icons/BorderBottomLeft.jpg");
		borderBottomRight = loadImage(applet, "/Icons/BorderBottomRight.jpg");
		borderLeft = loadImage(applet, "/Icons/BorderLeft.jpg");
		borderRight = loadImage(applet, "/Icons/BorderRight.jpg");
		borderTop = loadImage(applet, "/Icons/BorderTop.jpg");
		borderBottom = loadImage(applet, "/Icons/BorderBottom.jpg");

        // load the audio clips
        newInstantMessageAudio = applet.getAudioClip(applet.getDocumentBase(), "Res/NewInstantMessage.wav");
        // Both clips are resolved against the page's document base with a relative path, not
        // through the classpath. So they load from the web location of the hosting page, and
        // loadResource's missing-file handling does not apply to them.
        newPopupMessageAudio = applet.getAudioClip(applet.getDocumentBase(), "Res/NewPopupMessage.wav");
        
        // load some resource files
        strMultiUserEditHelp = loadTextFile(applet, "/Res/MultiUserEditQuickHelp.txt");
    }

    // ************* Methods ************************************************


    public static void playAudioClip(AudioClip clip) {
    	
    	// The null test lets callers pass a clip field directly, even if the clip did not load or
    	// the constructor has not run; in that case nothing plays.
    	if (clip != null) {
    		clip.play();
    	}
    	return;
    }

    /**
     * Returns null when loadResource yields no bytes. Otherwise it hands the bytes to the default
     * Toolkit, and the ImageIcon constructor waits for that image to finish loading. Bytes that
     * are not a decodable image still produce an ImageIcon object rather than null.
     */
    protected ImageIcon loadImage(JApplet applet, String strFilename) {
    	
        byte[] byteArray = loadResource(applet, strFilename);
        // Both a null and a zero-length array mean nothing usable was read. Returning null here is
        // what leaves the target static field null.
        if (byteArray == null || 
        	byteArray.length == 0) {
        	
        	return null;
        }
        return new ImageIcon(Toolkit.getDefaultToolkit().createImage(byteArray));
    }

    /**
     * Reads the resource through loadResource and decodes it with the platform default charset.
     * Text outside plain ASCII can therefore come out differently on machines with different
     * defaults.
     */
    public String loadTextFile(JApplet applet, String strFilename) {
    	
        byte[] byteArray = loadResource(applet, strFilename);
        // An absent or empty resource gives null, never an empty string, so callers test for null
        // only.
        if (byteArray == null || 
        	byteArray.length == 0) {
        	
        	return null;
        }
        return new String(byteArray);
    }

    /**
     * Reads the whole resource into memory and returns it as one array sized exactly to its
     * content. It returns null in three cases: the resource is not found, a read fails, or the
     * resource holds zero bytes. Each case prints a message to standard error instead of throwing.
     */
    public byte[] loadResource(JApplet applet, String strFilename) {
    	
        // 100000 is only the starting capacity. ByteArrayOutputStream grows as needed, so larger
        // resources are still read in full, and toByteArray trims the result to the real size.
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream(100000);
        // Reads go in chunks of up to 1000 bytes. A 2500-byte file, for instance, might arrive as
        // 1000, 1000 and 500 bytes, followed by -1.
        byte[] byteBuf = new byte[1000];
        int count = 0;
        InputStream in = null;

        // Resolves the path through the applet's runtime class. The leading slash in every path
        // passed by the constructor makes the lookup absolute from the classpath root, not
        // relative to that class's package.
        InputStream resourceStream = applet.getClass().getResourceAsStream(strFilename);
        if (resourceStream == null) {
        	
        	 // Reports the path that was asked for, so a misspelled or absent file shows up in the
        	 // console while the caller just receives null.
        	 System.err.println("AppletResource.loadResource() error getting inputstream: " + strFilename);
             return null;
        }
        in = new BufferedInputStream(resourceStream);
        try {
            boolean done = false;
            // Loops until read returns -1 at end of stream. Only count bytes from each read are
            // copied, because a read can fill less than the full 1000-byte buffer.
            while (done == false) {
            	count = in.read(byteBuf);
            	if (count == -1) {
            		
            		done = true;
            	}
            	else {
            		// Appends only the bytes filled by this read. Writing the whole buffer would
            		// copy stale bytes left over from an earlier, longer read.
            		byteArray.write(byteBuf, 0, count);
            	}
            }
            // The stream is closed once end of stream is reached, after all data has been copied
            // into the output buffer.
            in.close();
        }
        catch (IOException e) {
        	// Any read error throws away whatever was read so far and returns null, so callers
        	// never get a partial resource.
        	System.err.println("AppletResource.loadResource() IOException: " + e);
            return null;
        }
        // A resource that exists but holds no bytes is reported and treated the same way as a
        // missing one.
        if (byteArray.size() == 0) {
        	
        	System.err.println("AppletResource.loadResource() empty file: " + strFilename);
            return null;
        }
        // Returns a new array holding exactly the bytes that were read, so callers never see the
        // buffer's spare capacity.
        return byteArray.toByteArray();
    }
}
