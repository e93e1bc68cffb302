package common.util;

public class C
{

    //MIME类型定义
    public static final class MimeType
    {
        public static final String MIME_JPEG = "image/jpeg";//jpg
        public static final String MIME_GIF = "image/gif";//gif
        public static final String MIME_BMP = "image/x-MS-bmp";//bmp
        public static final String MIME_AUDIO_3GPP = "audio/3gpp";//audio
        public static final String MIME_AUDIO_M4A = "audio/m4a";
        public static final String MIME_AUDIO_MP4 = "audio/mp4";

        public static final String MIME_MUSIC_XIA = "music/xia";
        public static final String MIME_MUSIC_LOVE = "music/love";
        public static final String MIME_WAPPUSH_SMS = "message/sms";//sms
        public static final String MIME_WAPPUSH_TEXT = "txt/wappush";
        public static final String MIME_TXT = "txt/txt";
        public static final String MIME_DOWNLOADLIST = "downloadlist/json";//downloadlist
        public static final String MIME_APP = "app/apk";//app apk
        public static final String MIME_OTT_ACTIVITY = "ott/activity";
        public static final String APP_DAYANNOUNCE = "dayannounce";
        public static final String SEARCHAPP = "searchAPP";

        //是图片
        public static boolean isImageType(String mimeType)
        {
            if (mimeType != null && mimeType.startsWith("image"))
                return true;
            return false;
        }

        public static boolean isMusicType(String mimeType)
        {
            if (mimeType != null && mimeType.startsWith("music"))
                return true;
            return false;
        }

        public static boolean isAudioType(String mimeType)
        {
            if (mimeType != null && mimeType.startsWith("audio"))
                return true;
            return false;
        }

        public static boolean isAppType(String mimeType)
        {
            if (mimeType != null && mimeType.startsWith("app"))
                return true;
            return false;
        }

        //是长短信
        public static boolean isPCLongMsg(String mimeType)
        {
            if (mimeType != null && mimeType.equals(MIME_TXT))
                return true;
            return false;
        }

        //wapPush短信
        public static boolean isWapPushMsg(String mimeType)
        {
            if (mimeType != null && mimeType.equals(MIME_WAPPUSH_SMS))
                return true;
            return false;
        }

        public static boolean isDayAnn(String mimeType)
        {
            if (mimeType != null && mimeType.equals(APP_DAYANNOUNCE))
                return true;
            return false;
        }

        public static boolean isSearchAPP(String mimeType)
        {
            if (mimeType != null && mimeType.equals(SEARCHAPP))
                return true;
            return false;
        }
    }

    public static final class FileName
    {
        public static final String THUMBNAIL = "thumbnail";
        public static final String IMAGE = "image";
        public static final String AUDIO = "audio";
        public static final String AVATAR = "avatar";
        public static final String ACTIVITY_IMAGE = "activity_image";
        public static final String LOG = "log";//log
        public static final String NOMEDIA = "nomedia";
        public static final String DOWNLOADLIST = "downloadlist";
        public static final String APP_DAYANNOUNCE = "dayannounce";
        public static final String ECPIMAGESAVE = "ecpimgsave";
        public static final String SEARCHAPP = "searchAPP";

        public static final String APP = "app";
        public static final String OTTACTIVITY = "ott/activity";
    }

    //文件类型
    public static final class FileSuffix
    {
        public static final String JPG = ".jpg";
        public static final String PNG = ".png";
        public static final String BMP = ".bmp";
        public static final String M4A = ".m4a";
        public static final String THREE_GPP = ".3gp";
        public static final String MP4 = ".mp4";
    }
}
