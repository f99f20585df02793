package apps.prytex.io.util;

import apps.prytex.io.model.DmoatPolicy;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Policy helpers: the protocol list (keys paired by index with their labels), week-day bitmasks,
 * slot names and IP arithmetic.
 */
public class DmoatUtils {

    /**
     * Protocol identifiers as stored in Protocol.name and sent to the server; label i of
     * PROTOCOLS_VALUE belongs to key i.
     */
    public static final String[] PROTOCOLS_KEYS = {
            "http", "https", "dns", "ssh", "ftp", "sftp", "smtp", "pop3", "imap", "telnet", "rdp", "vnc",
            "snmp", "ntp", "dhcp", "smb", "nfs", "ldap", "sip", "rtsp", "rtmp", "mqtt", "xmpp", "irc",
            "bittorrent", "tor", "openvpn", "ipsec", "pptp", "l2tp", "wireguard", "icmp", "mysql",
            "postgresql", "mongodb", "redis", "youtube", "netflix", "facebook", "instagram", "whatsapp",
            "twitter", "snapchat", "tiktok", "skype", "zoom", "spotify", "amazon_prime", "hulu",
            "disney_plus", "twitch", "reddit", "linkedin", "pinterest", "tumblr", "telegram", "viber",
            "wechat", "line", "discord", "steam", "xbox_live", "playstation_network", "nintendo", "dropbox",
            "google_drive", "onedrive", "icloud", "gmail", "outlook", "yahoo_mail", "google", "bing",
            "wikipedia", "ebay", "paypal", "apple_music", "soundcloud", "vimeo", "dailymotion", "slack"
    };

    public static final String[] PROTOCOLS_VALUE = {
            "HTTP", "HTTPS", "DNS", "SSH", "FTP", "SFTP", "SMTP", "POP3", "IMAP", "Telnet", "Remote Desktop",
            "VNC", "SNMP", "NTP", "DHCP", "SMB", "NFS", "LDAP", "SIP", "RTSP", "RTMP", "MQTT", "XMPP", "IRC",
            "BitTorrent", "Tor", "OpenVPN", "IPsec", "PPTP", "L2TP", "WireGuard", "ICMP", "MySQL",
            "PostgreSQL", "MongoDB", "Redis", "YouTube", "Netflix", "Facebook", "Instagram", "WhatsApp",
            "Twitter", "Snapchat", "TikTok", "Skype", "Zoom", "Spotify", "Amazon Prime Video", "Hulu",
            "Disney+", "Twitch", "Reddit", "LinkedIn", "Pinterest", "Tumblr", "Telegram", "Viber", "WeChat",
            "LINE", "Discord", "Steam", "Xbox Live", "PlayStation Network", "Nintendo Online", "Dropbox",
            "Google Drive", "OneDrive", "iCloud", "Gmail", "Outlook", "Yahoo Mail", "Google Search", "Bing",
            "Wikipedia", "eBay", "PayPal", "Apple Music", "SoundCloud", "Vimeo", "Dailymotion", "Slack"
    };

    /**
     * Key to label.
     */
    public static final Map<String, String> PROTOCOLS = new HashMap<>();

    static {
        for (int i = 0; i < PROTOCOLS_KEYS.length; i++) {
            PROTOCOLS.put(PROTOCOLS_KEYS[i], PROTOCOLS_VALUE[i]);
        }
    }

    private static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final int[] WEEK_DAYS_WEIGHTS = {64, 32, 16, 8, 4, 2, 1};

    /**
     * The unsigned value of the address bytes, most significant first: 192.168.1.10 gives
     * 3232235786.
     */
    public static long ipToLong(InetAddress ip) {
        long result = 0;
        for (byte b : ip.getAddress()) {
            result = (result << 8) | (b & 0xff);
        }
        return result;
    }

    /**
     * Monday..Sunday, 1 where the day's bit (Monday 64 .. Sunday 1) is set: 65 gives
     * {1,0,0,0,0,0,1}.
     */
    public static int[] getDays(int days) {
        int[] result = new int[7];
        for (int i = 0; i < 7; i++) {
            result[i] = (days & WEEK_DAYS_WEIGHTS[i]) != 0 ? 1 : 0;
        }
        return result;
    }

    /**
     * The names of the days marked 1, joined as "Monday, Wednesday and Friday".
     */
    public static String getSelectedWeekDays(int[] days) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            if (days[i] == 1) names.add(WEEK_DAYS[i]);
        }
        return join(names);
    }

    /**
     * The labels of the policy's protocols (the stored name when it is no known key), joined like
     * the week days.
     */
    public static String getProtocols(DmoatPolicy policy) {
        List<String> names = new ArrayList<>();
        for (int j = 0; j < policy.getProtocols().size(); j++) {
            String name = policy.getProtocols().get(j).realmGet$name();
            String label = name;
            for (String key : PROTOCOLS_KEYS) {
                if (key.equalsIgnoreCase(name)) label = PROTOCOLS.get(key);
            }
            names.add(label);
        }
        return join(names);
    }

    /**
     * Day 0..6 of a week slot, Monday first; "" for any other number.
     */
    public static String getDayFromSlot(int day) {
        return day >= 0 && day < 7 ? WEEK_DAYS[day] : "";
    }

    /**
     * Hour 0..23 as "12 AM", "5 AM", "12 PM", "3 PM"; "" for any other number.
     */
    public static String gethourFromSlot(int hour) {
        if (hour < 0 || hour > 23) return "";
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return h + (hour < 12 ? " AM" : " PM");
    }

    private static String join(List<String> names) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            text.append(names.get(i));
            if (i < names.size() - 2) text.append(", ");
            else if (i == names.size() - 2) text.append(" and ");
        }
        return text.toString();
    }
}
