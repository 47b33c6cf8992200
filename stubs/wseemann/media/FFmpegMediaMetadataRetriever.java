// Stand-in for FFmpegMediaMetadataRetriever, whose native code cannot load on this JVM: it reads
// the same metadata with the machine's ffprobe.
package wseemann.media;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_AUDIO_CODEC = "audio_codec";

    private String path;

    public void setDataSource(String path) {
        this.path = path;
    }

    /**
     * "audio_codec" is the first audio stream's codec name; any other key is read from the file's
     * tags ("title", "artist", "album"). Null where absent, or before setDataSource.
     */
    public String extractMetadata(String key) {
        if (path == null) {
            return null;
        }
        String[] query = METADATA_KEY_AUDIO_CODEC.equals(key)
                ? new String[]{"-select_streams", "a:0", "-show_entries", "stream=codec_name"}
                : new String[]{"-show_entries", "format_tags=" + key};
        String[] command = new String[query.length + 6];
        command[0] = "ffprobe";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(query, 0, command, 3, query.length);
        command[query.length + 3] = "-of";
        command[query.length + 4] = "default=noprint_wrappers=1:nokey=1";
        command[query.length + 5] = path;
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(new File("/dev/null"))
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            process.waitFor();
            String value = out.toString("UTF-8").trim();
            int newline = value.indexOf('\n');
            if (newline >= 0) {
                value = value.substring(0, newline).trim();
            }
            return value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        path = null;
    }
}
