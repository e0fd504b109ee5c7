package com.jalvonex.jukeboxhero.common.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.common.config.ConstantConfig;
import com.jalvonex.jukeboxhero.common.json.FBLocationInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class contains util methods for String operations
 * 
 * 
 */
public final class StringUtility {
	private static String TAG = "StringUtility";

	/**
	 * Method checks whether editText null or empty
	 * 
	 * @param editText
	 *            editText to check
	 * @return True if editText is null or empty, otherwise return False
	 */
	public static boolean isEmpty(EditText editText) {
		// Whitespace-only text counts as empty.
		return editText == null
				|| editText.getEditableText() == null
				|| editText.getEditableText().toString().trim()
						.equalsIgnoreCase("");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().equalsIgnoreCase("");
	}

	/**
	 * For an EditText argument, Java picks the more specific EditText overload below.
	 */
	public static String getStringFromEditText(TextView text) {
		return (text == null) ? "" : text.getText().toString().trim();
	}

	/**
	 * Method gets text from editText
	 * 
	 * @param editText
	 *            editText needed to get text from
	 * @return return string of editText
	 */
	public static String getStringFromEditText(EditText editText) {
		return (editText == null) ? "" : editText.getEditableText().toString()
				.trim();
	}

	/**
	 * Method gets text from button
	 * 
	 * @param button
	 *            button needed to get text from
	 * @return return string of button
	 */
	public static String getStringFromButton(Button button) {
		return (button == null) ? "" : button.getText().toString().trim();
	}

	/**
	 * Method decodes a URL-encoded string
	 * 
	 * @param text
	 *            string needed to decode
	 * @return return string after decode
	 */
	public static String decodeString(String text) {
		// text must be non-null. Escapes that are malformed elsewhere in the string throw
		// IllegalArgumentException, which is not caught here.
		String originalString=text;

		// URLDecoder cannot decode a text ending with %
		if (originalString.endsWith("%")) {
			// For example, "abc%" becomes "abc%20" and decodes to "abc ".
			originalString = originalString.concat("20");
		}
		
		// URLDecoder cannot decode a text ending with an incomplete escape
		// (%x), so pad it
		int len = originalString.length();
		// For example, "ab%4" becomes "ab%40" and decodes to "ab@". A two-character text such as
		// "%4" is not padded.
		if(len > 2 && originalString.charAt(len - 2) == '%') {
			originalString = originalString.concat("0");
		}

		String decodedString="";
		try {
			decodedString = URLDecoder.decode(originalString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			SmartLog.log("StringUtility - decodeString", e.getMessage());
		}
		return decodedString;
	}

	/**
	 * Method URL-encodes a string, using %20 for spaces
	 * 
	 * @param _string
	 *            string needed to encode
	 * @return return string after encode
	 */
	public static String encodeString(String _string) {
		// Returned unchanged if the encoding is unsupported.
		String result= _string;
		try {
			// A literal '+' is already encoded as %2B here, so the replace below affects only the
			// '+' that URLEncoder emits for spaces.
			result= URLEncoder.encode(_string, "UTF-8");
			// Remove + char
			result=result.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			SmartLog.log("StringUtility - encodedString", e.getMessage());
		}
		return result;
	}

	/**
	 * Method checks whether email has valid format (name@domain)
	 * 
	 * @param email
	 *            string needed to check
	 * @return True if email matches (name@domain) format, else False
	 */
	public static boolean isValidEmail(String email) {
		if (isEmpty(email)) {
			return false;
		}
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Method checks whether email's text from editText matches valid format
	 * (name@domain)
	 * 
	 * @param emailEdt
	 *            editText containing email's text
	 * @return True if email matches (name@domain) format, else False
	 */
	public static boolean isValidEmail(EditText emailEdt) {
		return isValidEmail(getStringFromEditText(emailEdt));
	}

	/**
	 * Method checks whether a string matches valid username format. This method
	 * returns true if username has length between 1 and 50 and has characters
	 * (Alphabet, Number, _, .)
	 * 
	 * @param userName
	 *            username need to check
	 * @return True if username matches valid username format, else False
	 */
	public static boolean isValidUsername(String userName) {
		boolean result = true;
		if (isEmpty(userName)) {
			return false;
		}
		int len=userName.length();
		// Not allow space in username
		if (userName.contains(" ")||len>ConstantConfig.INT_MAX_USER_NAME) {
			return false;
		}

		// Allow all alphabet, number, _, .
		String regex = "^[A-Za-z0-9_\\.]{1,50}$";
		
		Pattern pattern;
		// Check valid name
		pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(userName);
		result = matcher.matches();

		return result;
	}

	/**
	 * Method checks whether a url has a valid format. "http://" is prepended
	 * if the url has no scheme
	 * 
	 * @param url
	 *            the link being considered
	 * @return True if link has a valid url format, else False
	 */
	public static boolean isValidUrl(String url) {
		String regexFinal = url;
		if (!url.contains("http://") && !url.contains("https://")) {
			regexFinal = "http://" + url;
		}
		String regex = "^(http(?:s)?\\:\\/\\/[a-zA-Z0-9\\-]+(?:\\.[a-zA-Z0-9\\-]+)*\\."
				+ "[a-zA-Z]{2,6}(?:\\/?|(?:\\/[\\w\\-]+)*)(?:\\/?|\\/\\w+\\.[a-zA-Z]{2,4}"
				+ "(?:\\?[\\w]+\\=[\\w\\-]+)?)?(?:\\&[\\w]+\\=[\\w\\-]+)*)$";

		Pattern pattern;
		// Check valid url
		pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(regexFinal);
		return matcher.matches();
	}

	/**
	 * Method checks whether a username from editText matches valid username
	 * format. This method returns true if username has length between 1 and 50
	 * and has characters (Alphabet, Number, _, .)
	 * 
	 * @param userNameEdt
	 *            EditText containing username need to check
	 * @return True if username matches valid username format, else False
	 */
	public static boolean isValidUsername(EditText userNameEdt) {
		String userName = getStringFromEditText(userNameEdt);
		return isValidUsername(userName);
	}

	/**
	 * Method converts a string to MD5 format
	 * 
	 * @param s
	 *            needing to be converted to MD5 format
	 * @return string after convert to MD5 format
	 */
	public static final String md5(final String s) {
		// Blank input returns "" instead of the hash of the text.
		if (isEmpty(s)) {
			return "";
		}
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes() uses the platform default charset, so hashes of non-ASCII text depend on
			// it.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking gives the unsigned byte value, and padding keeps two digits per byte.
				// For example, 0x0A becomes "a" and then "0a", so the result is always 32
				// characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			SmartLog.e(TAG, e);
		}
		return "";
	}

	/**
	 * Create JukeBox song ID from SongInfo: MD5 of the lower-cased artist,
	 * title, duration and album
	 * 
	 * @param songInfo
	 * @return SongID In JukeBox
	 */
	public static String createSongADFMID(SongInfo songInfo) {
		// Fields are joined without separators and then lower-cased, so the ID depends only on the
		// combined text. A null artist, title or album throws.
		if (songInfo == null) {
			return "";
		}
		StringBuffer buff = new StringBuffer();
		buff.append(songInfo.getArtist().trim());
		buff.append(songInfo.getTitle().trim()); 
		buff.append((String.valueOf(songInfo.getDuration()).trim()));
		buff.append(songInfo.getAlbum().trim());
		// Combine all information together
		String infoID = buff.toString();
		// Make data lower case
		infoID = infoID.toLowerCase();
		
		// Encode data
		String result = md5(infoID);
		
		return result;
	}
	
	/**
     * Create a MD5 string
     * 
     * @param raw string to create MD5 from
     * @return MD5 string
     */
    public static String createMd5String(String raw) {
        String result = "";
        if (isEmpty(raw)) {
            return result;
        }
        result = md5(raw);
        return result;
    }
    
    /**
     * Normalize string transaction id: drops everything up to and including
     * the first ":", e.g. "1:1x6199a4x12" becomes "1x6199a4x12"
     * 
     * @param _transactionId
     *            string needed to normalize
     * @return Normalize string
     */
    public static String normalTransactionId(String _transactionId) {
        String result = _transactionId;
        if (_transactionId.contains(":")) {
            result = _transactionId.substring(
                    _transactionId.indexOf(":") + 1, _transactionId.length());
        }
        return result;
    }
    
    /**
     * The timestamp is parsed in the device zone, and "now" is GMT wall-clock time re-parsed in
     * that same zone, so timestamp must be GMT wall-clock time. Each unit is truncated: 90 min
     * gives "1 hour". A month is 4 weeks. Future times return "Just now " without strApprend, and
     * 10 years or more, or a parse failure, return "N/A".
     */
    public static String getDurationTimeToNowFromTimeStamp(String timestamp, String strApprend) {
    	String strTemp = "N/A";
    	try {
    		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		
    		SimpleDateFormat dateFormatGmt = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
    		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
    		Date dateWasPlayed = formatDate.parse(timestamp);
    		String strNowTime = dateFormatGmt.format(new Date());
    		Date dateNow = formatDate.parse(strNowTime);
    		
    		long durationTimeWasPlayed = dateNow.getTime()
                    - dateWasPlayed.getTime();
    		long minutes = (long) ((double) durationTimeWasPlayed / (1000.0 * 60));
    		if (minutes <= 0) {
    			strTemp = "Just now ";
                return strTemp;
            }
    		
    		if(minutes < 60) {
    			strTemp = getPlurialNouns("min", minutes)+strApprend;
    			return strTemp;
    		}
    		long hour = (long) ((double) minutes / (60));
    		if(hour<24) {
    			strTemp = getPlurialNouns("hour", hour)+strApprend;
    			return strTemp;
    		}
    		
    		long day = (long) ((double) hour / (24));
    		if(day<7) {
    			strTemp = getPlurialNouns("day", day)+strApprend;
    			return strTemp;
    		}
    		
    		long week = (long) ((double) day / (7));
    		if(week<4) {
    			strTemp = getPlurialNouns("week", week)+strApprend;
    			return strTemp;
    		}
    		
    		long month = (long) ((double) week / (4.0));
    		if(month<12) {
    			strTemp = getPlurialNouns("month", month)+strApprend;
    			return strTemp;
    		}
    		long year = (long) ((double) month / (12));
    		if(year<10) {
    			strTemp = getPlurialNouns("year", year)+strApprend;
    			return strTemp;
    		}
    		
    	} catch (Exception ex) {
    		SmartLog.logError(TAG, ex);
    	}
    	return strTemp;
    }
    
    /**
     * Compares epoch milliseconds directly, so no time zone applies. The buckets are the same as
     * in the String overload.
     */
    public static String getDurationTimeToNowFromTimeStamp(long iTimeStamp, String strApprend) {
    	String strTemp = "N/A";
    	try {
    		SimpleDateFormat dateFormatGmt = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
    		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
    		Date dateWasPlayed = new Date(iTimeStamp);
    		Date dateNow = new Date();
    		
    		long durationTimeWasPlayed = dateNow.getTime()
                    - dateWasPlayed.getTime();
    		long minutes = (long) ((double) durationTimeWasPlayed / (1000.0 * 60));
    		if (minutes <= 0) {
    			strTemp = "Just now ";
                return strTemp;
            }
    		
    		if(minutes < 60) {
    			strTemp = getPlurialNouns("min", minutes)+strApprend;
    			return strTemp;
    		}
    		long hour = (long) ((double) minutes / (60));
    		if(hour<24) {
    			strTemp = getPlurialNouns("hour", hour)+strApprend;
    			return strTemp;
    		}
    		
    		long day = (long) ((double) hour / (24));
    		if(day<7) {
    			strTemp = getPlurialNouns("day", day)+strApprend;
    			return strTemp;
    		}
    		
    		long week = (long) ((double) day / (7));
    		if(week<4) {
    			strTemp = getPlurialNouns("week", week)+strApprend;
    			return strTemp;
    		}
    		
    		long month = (long) ((double) week / (4.0));
    		if(month<12) {
    			strTemp = getPlurialNouns("month", month)+strApprend;
    			return strTemp;
    		}
    		long year = (long) ((double) month / (12));
    		if(year<10) {
    			strTemp = getPlurialNouns("year", year)+strApprend;
    			return strTemp;
    		}
    		
    	} catch (Exception ex) {
    		SmartLog.logError(TAG, ex);
    	}
    	return strTemp;
    }
    
    public static String getPlurialNouns(String strInput, long iNumber){
    	// 0 and 1 stay singular.
    	if(iNumber<2) {
    		return iNumber+" "+strInput;
    	} else {
    		return iNumber+" "+strInput+"s";
    	}
    }
    
    public static long convertTimeStampStringToLong(String timestamp){
    	long iTimestamp=0;
    	try {
    		// Parses in the device default zone. A parse failure returns 0, which is
    		// indistinguishable from the epoch.
    		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		
    		SimpleDateFormat dateFormatGmt = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
			dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date dateWasJoined = formatDate.parse(timestamp);
			iTimestamp = dateWasJoined.getTime();
    	}
    	catch (ParseException e) {
			SmartLog.e(e);
			iTimestamp=0;
		}
		return iTimestamp;
    }
    
    /**
     * Joins street and city with ", ". If either is blank only the other is used; if both are
     * blank, or locationObj is null, the result is "".
     */
    public static String createFacebookAddress(FBLocationInfo locationObj){
        StringBuilder addressStr = new StringBuilder("");
        if(locationObj!=null){
            if(!isEmpty(locationObj.getStreet())){
                addressStr.append(locationObj.getStreet());
            }
            if(!isEmpty(locationObj.getCity())){
                if(!isEmpty(addressStr.toString())){
                    addressStr.append(", "+locationObj.getCity());
                }else{
                    addressStr.append(locationObj.getCity());
                }
            }
        }
        return addressStr.toString();
    }
    
    public static String createFacebookAddress(String street,String city){
        StringBuilder addressStr = new StringBuilder("");
            if(!isEmpty(street)){
                addressStr.append(street);
            }
            if(!isEmpty(city)){
                if(!isEmpty(addressStr.toString())){
                    addressStr.append(", "+city);
                }else{
                    addressStr.append(city);
                }
            }
        
        return addressStr.toString();
    }
    
    public static String createRemoteDistanceString(String distanceString){
        String distanceViewStr="";
        // Throws NumberFormatException on non-numeric input.
        double distance =Double.valueOf(distanceString);
        if(distance>=5){
            distanceViewStr=""+ ((int)distance)+" miles";
        }else if(distance < 5 && distance >=0.5){
            // The plural check uses the unrounded value, so 1.04 gives "1.0 miles".
            distanceViewStr=""+MathUtility.round(distance,1)+" mile";
            if(distance>1)
                distanceViewStr+="s";
        }else{
            // For example, 0.25 gives "1320 ft".
            int feetDistance=(int)MathUtility.convertMile2Feet(distance);
            distanceViewStr=""+feetDistance+" ft";
        }
        return distanceViewStr;
    }
    
    /**
     * Method load image from URL to view
     * 
     * @param urlString
     *            URL of the image being loaded
     * @param viewer
     *            ImageView used to display the loaded image
     */
	public static void getBitmapFromURL(final String urlString, final ImageView viewer) {
		// The download and decode run on a background thread, and setImageBitmap is posted to the
		// view's UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(urlString);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					final Bitmap myBitmap = BitmapFactory.decodeStream(input);
					viewer.post(new Runnable() {
						public void run() {
							viewer.setImageBitmap(myBitmap);
						}
					});

				} catch (IOException e) {
					SmartLog.e(e);
				}
			}
		}).start();

	}
}
