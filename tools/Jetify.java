import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.Set;

/**
 * Build step (android-build.sh): rewrites a library archive (AAR or jar) that uses the old support
 * library to AndroidX names, with the jetifier's default mapping, as Gradle's enableJetifier does.
 * Usage: java -cp JETIFIER_CLASS_PATH tools/Jetify.java INPUT OUTPUT
 */
class Jetify {
    public static void main(String[] args) {
        // the jetifier's defaults: not reversed, no support-library rewrite, fallback for missing types
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // copies an archive that needs no change as it is; rewrites one that refers to AndroidX too
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
