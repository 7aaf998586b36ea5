/*
 * Installs a bundled ahead-of-time dex profile into the platform profile directory, and supplies
 * composable UI pieces, modifier builders and accessibility semantics helpers. installProfile
 * reads a baseline profile and, on SDK 31 and above, its metadata from the app's assets. It
 * transcodes them through a DeviceProfileWriter into the device's version, writes the bytes to the
 * target file under a file lock, and records the package's last-update time through
 * writeProfileTimestamp so later runs can skip an unchanged install. StyledCard,
 * ShowMessageCenter, NotificationItem and SectionTitle each open a restart group on the composer,
 * emit their content, and store a restart block with their arguments on the closing scope.
 * isUnreadable combines getEditableText, getStateDescription, isCheckable and
 * shouldClearDescendants to judge a semantics node.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.lorrino.flutter_study.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Holds only static constants and static helpers; being abstract, it cannot be instantiated
 * directly.
 */
public abstract class UiSupport {
    public static final float DefaultSize = 24.0F;
    public static final float FallbackSize = 24.0F;
    /**
     * Shared zero-length array, usable wherever an empty path list is needed without allocating a
     * new one.
     */
    public static final PathNode[] EmptyPathArray = new PathNode[0];
    public static final float[] FloatBuffer = new float[91];
    public static final Holder EmptyHolder = new Holder();
    /**
     * Each TransitionSpec field pairs a fixed integer key with a body object, with false as the
     * third constructor argument; the keys are used exactly as given.
     */
    public static final ComposableLambda
            TransitionSpecA =
                    new ComposableLambda(1901414394, new GroupLambda(15), false);
    public static final ComposableLambda
            TransitionSpecB =
                    new ComposableLambda(-1085887711, new GroupLambda(20), false);
    public static final ComposableLambda TransitionSpecC = new ComposableLambda(258037111, new NodeSetter(4), false);
    public static final ComposableLambda
            TransitionSpecD =
                    new ComposableLambda(1980681081, new IndexedLambda(14), false);
    public static final ComposableLambda
            TransitionSpecE =
                    new ComposableLambda(-915332613, new IndexedLambda(15), false);
    public static final ComposableLambda
            TransitionSpecF =
                    new ComposableLambda(1356007104, new NodeSetter(5), false);
    public static final ComposableLambda
            TransitionSpecG =
                    new ComposableLambda(-91999743, new NodeSetter(6), false);
    public static final ComposableLambda
            TransitionSpecH =
                    new ComposableLambda(-1328938744, new IndexedLambda(16), false);
    public static final Object LockObject = new Object();
    public static final ColorRole PrimaryColorRole = ColorRole.Primary;
    public static final TypographyRole LabelLargeStyle = TypographyRole.LabelLarge;
    public static final ColorRole SurfaceContainerHighColorRole = ColorRole.SurfaceContainerHigh;
    public static final ShapeRole CornerExtraLargeShape = ShapeRole.CornerExtraLarge;
    public static final ColorRole OnSurfaceColorRole = ColorRole.OnSurface;
    public static final TypographyRole HeadlineSmallStyle = TypographyRole.HeadlineSmall;
    public static final ColorRole OnSurfaceVariantColorRole = ColorRole.OnSurfaceVariant;
    public static final TypographyRole BodyMediumStyle = TypographyRole.BodyMedium;
    public static final ColorRole SecondaryColorRole = ColorRole.Secondary;
    public static final ShapeState DefaultShapeState = new ShapeState(false);
    /**
     * The alias fields form chains back to earlier fields: OnSurfaceColor, OnSurfaceColorAlias,
     * DisabledContainerColorAlias and DisabledBorderColorAlias all end at ColorRole.OnSurface.
     * Static fields initialize in textual order, so each alias must stay below the field it
     * copies, or it would read null.
     */
    public static final ColorRole OnSurfaceColor = OnSurfaceColorRole;
    /**
     * The 0.38 alpha values are separate fields that happen to be equal; changing one does not
     * change the others.
     */
    public static final float DisabledContentAlpha = 0.38f;
    public static final ColorRole OnSurfaceColorAlias = OnSurfaceColor;
    public static final float DisabledContainerAlpha = 0.38f;
    public static final ColorRole DisabledContainerColorAlias = OnSurfaceColorAlias;
    public static final float DisabledBorderAlpha = 0.38f;
    public static final ColorRole DisabledBorderColorAlias = DisabledContainerColorAlias;
    /**
     * SurfaceVariantColorAlias and SurfaceVariantColorAlias2 both resolve to
     * ColorRole.OnSurfaceVariant, which DefaultColorRole further down also ends up holding.
     */
    public static final ColorRole SurfaceVariantColorAlias = OnSurfaceVariantColorRole;
    public static final ColorRole SurfaceVariantColorAlias2 = SurfaceVariantColorAlias;
    public static final StackTraceElement[] EmptyStackTrace = new StackTraceElement[0];
    public static final MeasurerFactory DefaultTextMeasurer = new MeasurerFactory(18);
    public static final MotionSpec DefaultMotionSpec = new MotionSpec(26, new SpecCurve(19, (byte) 0), new SpecEasing(11));
    public static final SemanticsKey TestTagsAsResourceIdKey = new SemanticsKey("TestTagsAsResourceId", false, new MergePolicy(11, (byte) 0));
    public static final SemanticsKey AccessibilityClassNameKey = new SemanticsKey("AccessibilityClassName", true, new MergePolicy(3, (byte) 0));
    public static final SemanticsKey CredentialRequestKey = new SemanticsKey("CredentialRequest", false, new MergePolicy(12, (byte) 0));
    /**
     * Empty bag: size 0 with zero-length key and value arrays.
     */
    public static final PropertyBag EmptyPropertyBag = new PropertyBag(0, new long[0], new Object[0]);
    public static final ColorRole DefaultColorRole = SurfaceVariantColorAlias2;
    public static final float DisabledOpacity = 0.38f;
    public static final LayoutCache DefaultTextLayoutCache = new LayoutCache(0);

    /**
     * Stores the package's lastUpdateTime as one 8-byte big-endian long in a marker file inside
     * the given directory, overwriting any earlier content. installProfile reads the same file
     * name back with readLong and compares the value to decide whether the installed profile is
     * still current.
     */
    public static void writeProfileTimestamp(PackageInfo packageInfo, File file) {
        File file2 = new File(file, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        try (DataOutputStream dataOutputStream =
                new DataOutputStream(new FileOutputStream(file2))) {
            dataOutputStream.writeLong(packageInfo.lastUpdateTime);
        } catch (IOException e) {
            // Writing the timestamp is best effort.
        }
    }

    /**
     * The method's own steps run synchronously in a fixed order: package lookup, timestamp check,
     * target-file check, profile read, metadata read on SDK 31 and above, transcoding, then the
     * locked write. The executor and diagnostics are handed to the DeviceProfileWriter, and each
     * stage reports a numeric result code to a callback. Each early return except the two
     * deviceSupported guards calls ProfileVerifier.finish with false.
     */
    public static void installProfile(
            Context context, Executor executor, ProfileCallback diagnostics, boolean forceWrite) {
        // Package name, application info and assets come from the application context, while the
        // package manager and files directory come from the context passed in.
        Context applicationContext = context.getApplicationContext();
        String packageName = applicationContext.getPackageName();
        ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
        AssetManager assets = applicationContext.getAssets();
        // Only the base file name of the installed APK is kept; the writer later supplies it to
        // SharedUtils.readProfile.
        String apkName = new File(applicationInfo.sourceDir).getName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found is reported as code 7 with the exception, and the
            // install ends as not written.
            diagnostics.onResult(7, e);
            ProfileVerifier.finish(context, false);
            return;
        }
        File filesDir = context.getFilesDir();
        // With forceWrite set the timestamp is never read, so the profile is rewritten even when
        // the package is unchanged.
        if (!forceWrite) {
            File timestampFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
            boolean upToDate;
            // The labeled block sets upToDate once on each path: true only when the marker file
            // exists, a full long can be read, and that long equals the current lastUpdateTime. A
            // missing or unreadable file counts as stale, so an install is attempted rather than
            // skipped.
            check: {
                if (timestampFile.exists()) {
                    long readLong;
                    try (DataInputStream dataInputStream = new DataInputStream(new FileInputStream(timestampFile))) {
                        readLong = dataInputStream.readLong();
                    } catch (IOException e) {
                        upToDate = false;
                        break check;
                    }
                    // For example, a stored value equal to the current lastUpdateTime reports code
                    // 2 and skips the install; any other stored value falls through to a fresh
                    // install.
                    upToDate = readLong == packageInfo.lastUpdateTime;
                    if (upToDate) {
                        diagnostics.onResult(2, null);
                    }
                    break check;
                }
                upToDate = false;
            }
            if (upToDate) {
                Log.d("ProfileInstaller", "Skipping profile installation for " + context.getPackageName());
                ProfileVerifier.finish(context, false);
                return;
            }
        }
        Log.d("ProfileInstaller", "Installing profile for " + context.getPackageName());
        byte[] magic = SharedUtils.PROFILE_MAGIC;
        // The target is primary.prof in a directory named after the package under the fixed path
        // /data/misc/profiles/cur/0.
        File profileFile = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
        DeviceProfileWriter writer = new DeviceProfileWriter(assets, executor, diagnostics, apkName, profileFile);
        // desiredVersion is read straight after the writer is built; null means there is no target
        // format, reported as code 3 together with Build.VERSION.SDK_INT.
        byte[] desiredVersion = (byte[]) writer.desiredVersion;
        if (desiredVersion == null) {
            writer.report(3, Build.VERSION.SDK_INT);
            ProfileVerifier.finish(context, false);
            return;
        }

        // The target profile file must be writable, or creatable.
        boolean writable = true;
        if (profileFile.exists()) {
            if (!profileFile.canWrite()) {
                writer.report(4, null);
                writable = false;
            }
        } else {
            try {
                // createNewFile returning false or throwing both count as unwritable and are
                // reported as code 4, the same code used for an existing file that cannot be
                // written.
                if (!profileFile.createNewFile()) {
                    writer.report(4, null);
                    writable = false;
                }
            } catch (IOException e) {
                writer.report(4, null);
                writable = false;
            }
        }
        if (!writable) {
            ProfileVerifier.finish(context, false);
            return;
        }
        // deviceSupported is set only after the target check passes; the transcode and write
        // stages refuse to run unless it is true.
        writer.deviceSupported = true;

        FileInputStream asset;
        try {
            // A missing asset reports code 6 and any other read failure code 7; either way asset
            // is null, the parse is skipped and writer.profile is not assigned here.
            asset = writer.openAsset(assets, "dexopt/baseline.prof");
        } catch (FileNotFoundException e) {
            diagnostics.onResult(6, e);
            asset = null;
        } catch (IOException e) {
            diagnostics.onResult(7, e);
            asset = null;
        }
        if (asset != null) {
            DexProfileData[] profileData;
            try {
                // The stream must start with the 4-byte profile magic; the next 4 bytes are the
                // file's own version, which readProfile receives along with the stream positioned
                // just after them. A wrong magic becomes IllegalStateException and is reported as
                // code 8, an I/O error as code 7, and either leaves profileData null.
                if (!Arrays.equals(magic, CommonUtils.readBytes(asset, 4))) {
                    throw new IllegalStateException("Invalid magic");
                }
                profileData = SharedUtils.readProfile(asset, CommonUtils.readBytes(asset, 4), (String) writer.apkName);
            } catch (IOException e) {
                diagnostics.onResult(7, e);
                profileData = null;
            } catch (IllegalStateException e) {
                diagnostics.onResult(8, e);
                profileData = null;
            } finally {
                // The asset is closed in finally whatever the parse result; a close failure is
                // reported as code 7 but does not discard profileData.
                try {
                    asset.close();
                } catch (IOException e) {
                    diagnostics.onResult(7, e);
                }
            }
            // A null profileData clears whatever profile the writer held, so the later stages
            // skip.
            writer.profile = profileData;
        }

        // Newer platforms also read the profile metadata.
        DexProfileData[] loadedProfile = (DexProfileData[]) writer.profile;
        // Metadata is read only when a profile was loaded and the SDK is 31 or above; older
        // devices continue with the profile alone.
        if (loadedProfile != null && Build.VERSION.SDK_INT >= 31) {
            DeviceProfileWriter metadataWriter;
            // openAsset may return null, which try-with-resources accepts without closing
            // anything; a null stream leaves writer.profile as loaded.
            try (FileInputStream metadataStream = writer.openAsset(assets, "dexopt/baseline.profm")) {
                if (metadataStream != null) {
                    if (!Arrays.equals(SharedUtils.METADATA_MAGIC, CommonUtils.readBytes(metadataStream, 4))) {
                        throw new IllegalStateException("Invalid magic");
                    }
                    // readMetadata combines the metadata stream with the loaded profile for the
                    // desired version, and its result replaces writer.profile.
                    writer.profile = SharedUtils.readMetadata(metadataStream, CommonUtils.readBytes(metadataStream, 4), desiredVersion, loadedProfile);
                    metadataWriter = writer;
                } else {
                    metadataWriter = null;
                }
            } catch (FileNotFoundException e) {
                // A missing metadata asset reports code 9 and an I/O error code 7, both keeping
                // the profile without metadata; only an IllegalStateException such as a wrong
                // magic clears the profile (code 8), which stops the install from writing
                // anything.
                diagnostics.onResult(9, e);
                metadataWriter = null;
            } catch (IOException e) {
                diagnostics.onResult(7, e);
                metadataWriter = null;
            } catch (IllegalStateException e) {
                writer.profile = null;
                diagnostics.onResult(8, e);
                metadataWriter = null;
            }
            if (metadataWriter != null) {
                writer = metadataWriter;
            }
        }

        // Transcode the profile into the format of the device.
        ProfileCallback resultCallback = (ProfileCallback) writer.callback;
        DexProfileData[] profile = (DexProfileData[]) writer.profile;
        byte[] version = (byte[]) writer.desiredVersion;
        // Transcoding runs only when both a profile and a target version exist. The output starts
        // with the 4-byte magic and the desired version, followed by the profile body from
        // SharedUtils.writeProfile; a false return reports code 5 and leaves transcodedProfile
        // unset.
        if (profile != null && version != null) {
            if (!writer.deviceSupported) {
                Failures.illegalState("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            }
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                byteArrayOutputStream.write(magic);
                byteArrayOutputStream.write(version);
                if (!SharedUtils.writeProfile(byteArrayOutputStream, version, profile)) {
                    resultCallback.onResult(5, null);
                    writer.profile = null;
                } else {
                    writer.transcodedProfile = byteArrayOutputStream.toByteArray();
                }
            } catch (IOException e) {
                resultCallback.onResult(7, e);
            } catch (IllegalStateException e) {
                resultCallback.onResult(8, e);
            }
            // The parsed profile is dropped once transcoding has been tried, so only
            // transcodedProfile carries data into the write step.
            writer.profile = null;
        }

        byte[] transcoded = (byte[]) writer.transcodedProfile;
        boolean written;
        // With no transcoded bytes nothing is written, and the timestamp stays untouched, so the
        // next call tries again.
        if (transcoded == null) {
            written = false;
        } else {
            if (!writer.deviceSupported) {
                Failures.illegalState("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            }
            // The resources close in reverse order: lock, channel, output stream, then input.
            // tryLock returns null when another program holds an overlapping lock; that case
            // becomes an IOException and is reported as code 7.
            try (InputStream inputStream = new ByteArrayInputStream(transcoded);
                    FileOutputStream fileOutputStream = new FileOutputStream((File) writer.targetFile);
                    FileChannel channel = fileOutputStream.getChannel();
                    FileLock fileLock = channel.tryLock()) {
                if (fileLock == null || !fileLock.isValid()) {
                    throw new IOException("Unable to acquire a lock on the underlying file channel.");
                }
                // Copies in 512-byte chunks until read returns -1 at the end of the array; for
                // example, 1300 bytes go out as 512, 512 and 276.
                byte[] buffer = new byte[512];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                // Code 1 marks a successful write.
                writer.report(1, null);
                written = true;
            } catch (FileNotFoundException e) {
                writer.report(6, e);
                written = false;
            } catch (IOException e) {
                writer.report(7, e);
                written = false;
            } finally {
                // Both buffers on the writer are released in finally, on success and on failure
                // alike.
                writer.transcodedProfile = null;
                writer.profile = null;
            }
        }
        // The timestamp is written only after a successful write, so a failed install is retried
        // on the next call instead of being skipped.
        if (written) {
            writeProfileTimestamp(packageInfo, filesDir);
        }
        // finish receives true only when the profile was written and forceWrite was set; a normal
        // successful install still passes false.
        ProfileVerifier.finish(context, written && forceWrite);
    }

    /**
     * Emits a dialog through DialogLayout.render, filling in theme values when the composer asks
     * for defaults. Bit 8 of defaults marks dismissButton as defaulted and bit 0x20 marks icon; in
     * the defaults path those slots become null, while shape, the four colors, properties and
     * modifier are replaced by theme values whatever the caller passed. Bits in changed say which
     * arguments the caller already settled; unsettled slots are checked with changedInstance and
     * folded into dirty.
     */
    public static final void StyledCard(Action onDismissRequest, ComposableLambda confirmButton, Modifier modifier,
                                  Slot dismissButton, Slot icon, Slot title, Shape shape, long containerColor,
                                  long iconColor, long titleColor, long textColor, DialogProperties properties,
                                  Composer composer, int changed, int defaults) {
        composer.startRestartGroup(94478519);
        // Fixed bits are ORed into dirty so the arguments they cover count as settled; only
        // dismissButton and icon are compared against the previous composition here.
        int dirty = changed | 0x180;
        int dismissDefault = defaults & 8;
        Slot dismissSlot;
        // For example, defaults = 8 sets dismissDefault, skips the instance comparison and marks
        // those bits settled; with defaults = 0 and no 0xc00 bits in changed, changedInstance
        // picks 2048 when the slot changed and 1024 when it did not.
        if (dismissDefault != 0) {
            dirty = changed | 0xd80;
            dismissSlot = dismissButton;
        } else if ((changed & 0xc00) == 0) {
            dismissSlot = dismissButton;
            dirty |= composer.changedInstance(dismissButton) ? 2048 : 1024;
        } else {
            dismissSlot = dismissButton;
        }
        int iconDirty = dirty | 0x6000;
        int iconDefault = defaults & 0x20;
        Slot iconSlot;
        if (iconDefault != 0) {
            iconDirty = 0x36000 | dirty;
            iconSlot = icon;
        } else if ((0x30000 & changed) == 0) {
            iconSlot = icon;
            iconDirty |= composer.changedInstance(icon) ? 131072 : 65536;
        } else {
            iconSlot = icon;
        }
        int fullDirty = iconDirty | 0x12400000;
        DialogProperties resolvedProperties;
        Modifier resolvedModifier;
        Shape resolvedShape;
        // shouldExecute gets dirty bit 0 and whether the masked dirty bits differ from a fixed
        // pattern; when it returns false the body is skipped and the previous group is kept.
        if (composer.shouldExecute(fullDirty & 1, (0x12492493 & fullDirty) != 306783378)) {
            composer.startDefaults();
            int passedDirty;
            // Bit 0 of changed with valid defaults keeps the passed values as they are and skips
            // recomputing defaults.
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                resolvedShape = shape;
                resolvedProperties = properties;
                passedDirty = fullDirty & 0x803fffff;
                resolvedModifier = modifier;
            } else {
                // Theme values are read through the composer each time this branch runs, from the
                // shape and color roles held in the static fields.
                if (dismissDefault != 0) {
                    dismissSlot = null;
                }
                iconSlot = iconDefault != 0 ? null : iconSlot;
                resolvedShape = ShapeResolver.resolve(CornerExtraLargeShape, composer);
                containerColor = ColorSchemes.colorOf(SurfaceContainerHighColorRole, composer);
                iconColor = ColorSchemes.colorOf(SecondaryColorRole, composer);
                passedDirty = fullDirty & 0x803fffff;
                titleColor = ColorSchemes.colorOf(OnSurfaceColorRole, composer);
                textColor = ColorSchemes.colorOf(OnSurfaceVariantColorRole, composer);
                resolvedProperties = new DialogProperties();
                resolvedModifier = EmptyModifier.INSTANCE;
            }
            composer.endDefaults();
            // passedDirty has bit 0 cleared before it is forwarded, together with a fixed second
            // mask of 3456.
            DialogLayout.render(onDismissRequest, confirmButton, resolvedModifier, dismissSlot, iconSlot, title,
                    resolvedShape, containerColor, iconColor, titleColor, textColor, resolvedProperties, composer,
                    passedDirty & 0x7ffffffe, 3456);
        } else {
            composer.skipToGroupEnd();
            resolvedModifier = modifier;
            resolvedShape = shape;
            resolvedProperties = properties;
        }
        // A non-null scope gets a block that captures the resolved arguments, including defaulted
        // ones, plus the original changed and defaults, so a restart rebuilds the call from them.
        RecomposeScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.block = new RestartLambda(onDismissRequest, confirmButton, resolvedModifier, dismissSlot,
                    iconSlot, title, resolvedShape, containerColor, iconColor, titleColor, textColor,
                    resolvedProperties, changed, defaults, 1);
        }
    }

    /**
     * Builds a float AnimationState at value 0 whose Vector1D holds fontSize, or 0 when bit 2 of
     * mask is set; both time fields start at Long.MIN_VALUE and the flag is false. For example,
     * createSpanStyle(5f, 2) yields a vector of 0 and createSpanStyle(5f, 0) a vector of 5.
     */
    public static AnimationState createSpanStyle(float fontSize, int mask) {
        float velocity = (mask & 2) != 0 ? 0.0F : fontSize;
        return new AnimationState(UiHelpers.FLOAT_CONVERTER, Float.valueOf(0.0F), new Vector1D(velocity),
                Long.MIN_VALUE, Long.MIN_VALUE, false);
    }

    /**
     * Draws a full-size column on the theme surface color holding a top row and a clickable icon
     * button. The row, padded by 8 and 8 inside the status-bar insets, holds an icon button that
     * runs modelView and a fixed title text in the theme onSurface color.
     */
    public static final void ShowMessageCenter(Action modelView,
                                               Callback onClick, Composer composer, int i) {
        composer.startRestartGroup(1732940326);
        // 4 or 2 records whether modelView changed, and 32 or 16 whether onClick changed, on top
        // of the caller's bits in i.
        int dirty = i | (composer.changedInstance(modelView) ? 4 : 2) | (composer.changedInstance(onClick) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            FillElement fillModifier = SizeModifiers.FILL_SIZE;
            CompositionLocal localColors = ColorSchemes.LOCAL;
            Modifier backgroundModifier = UiHelpers.background(fillModifier,
                    ((ColorScheme) composer.consume(localColors)).surface, UiHelpers.RECTANGLE);
            ColumnPolicy columnPolicy = ColumnPolicies.create(LayoutConstants.START, composer, 0);
            int hashCode = Long.hashCode(composer.compoundKeyHash);
            LocalMap localMap = composer.currentLocalMap();
            Modifier columnModifier = ModifierUtils.materialize(composer, backgroundModifier);
            // Each node follows the same order: startReusableNode, create the node while inserting
            // or reuse the existing one, then set measure policy, local map, compound hash and
            // modifier. Each startReusableNode is matched by one end(true) below, the row's first
            // and the column's last.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = LayoutConstants.SET_MEASURE_POLICY;
            NodeUpdater.set(setMeasurePolicy, composer, columnPolicy);
            NodeSetter setLocalMap = LayoutConstants.SET_LOCAL_MAP;
            NodeUpdater.set(setLocalMap, composer, localMap);
            Integer hash = hashCode;
            NodeSetter setCompositeHash = LayoutConstants.SET_COMPOSITE_HASH;
            NodeUpdater.set(setCompositeHash, composer, hash);
            NodeUpdater.updateHash(composer);
            NodeSetter setModifier = LayoutConstants.SET_MODIFIER;
            NodeUpdater.set(setModifier, composer, columnModifier);
            Modifier rowModifier = PaddingUtils.padding(
                    SharedUtils.insetsPadding(SizeModifiers.FILL_WIDTH, SharedUtils.STATUS_BAR_INSETS), 8.0F, 8.0F);
            VerticalAlignment centerVertically = LayoutConstants.CENTER_VERTICALLY;
            RowPolicy rowPolicy = RowPolicies.create(SharedUtils.ARRANGE_START, centerVertically, composer, 48);
            int rowHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap rowLocalMap = composer.currentLocalMap();
            Modifier rowMaterialized = ModifierUtils.materialize(composer, rowModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, rowPolicy);
            NodeUpdater.set(setLocalMap, composer, rowLocalMap);
            CompositeKeys.applyHash(rowHash, composer, setCompositeHash, composer);
            NodeUpdater.set(setModifier, composer, rowMaterialized);
            // Only the modelView bits of dirty (mask 0xe) are forwarded to the icon button.
            UiHelpers.iconButton(modelView, null, false, null, null, PaddingUtils.BACK_ICON, composer,
                    dirty & 0xe | 0x180000, 62);
            TextStyle titleStyle = ((Typography) composer.consume(Typographies.LOCAL)).titleStyle;
            TextComposables.text("\u6d88\u606f\u4e2d\u5fc3", null, ((ColorScheme) composer.consume(localColors)).onSurface,
                    0L, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 6, 0, 131066);
            // Closes the row; what follows goes into the column.
            composer.end(true);
            // onClick's dirty bits equal 32 only when changedInstance saw a change, so a new
            // CallbackLambda is built then or when the slot is still empty, and the stored one is
            // reused otherwise.
            boolean clickChanged = (dirty & 0x70) == 32;
            Object remembered = composer.rememberedValue();
            if (clickChanged || remembered == ComposerSentinels.EMPTY) {
                remembered = new CallbackLambda(onClick, 1);
                composer.updateRememberedValue(remembered);
            }
            IconButtons.show(6, 510, null, null, null, null, (Callback) remembered, composer, null, fillModifier,
                    null, false);
            // Closes the column opened first.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            // The restart block captures both arguments and the original change bits i.
            scopeUpdateScope.block = new CallbackRestartLambda(modelView, onClick, i, 0);
        }
    }

    /**
     * Draws one notification row: a 40-size circular box whose background, icon and tint depend on
     * item.type, a weighted column with title and content, and the time text at the end. item.type
     * must be non-null because equals is called on it.
     */
    public static final void NotificationItem(NotificationEntry item, Composer composer, int changed) {
        composer.startRestartGroup(-1022897041);
        int dirty = changed | (composer.changed(item) ? 4 : 2);
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            Modifier rowModifier = PaddingUtils.padding(SizeModifiers.FILL_WIDTH, 16.0F, 10.0F);
            VerticalAlignment centerVertically = LayoutConstants.CENTER_VERTICALLY;
            HorizontalArrangement arrangeStart = SharedUtils.ARRANGE_START;
            RowPolicy rowPolicy = RowPolicies.create(arrangeStart, centerVertically, composer, 48);
            int hashCode = Long.hashCode(composer.compoundKeyHash);
            LocalMap localMap = composer.currentLocalMap();
            Modifier rowMaterialized = ModifierUtils.materialize(composer, rowModifier);
            // Nodes open in the order row, icon box, text column, title row; they close with
            // end(true) as the box after its icon, then the title row and column together, then
            // the row after the time text.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = LayoutConstants.SET_MEASURE_POLICY;
            NodeUpdater.set(setMeasurePolicy, composer, rowPolicy);
            NodeSetter setLocalMap = LayoutConstants.SET_LOCAL_MAP;
            NodeUpdater.set(setLocalMap, composer, localMap);
            Integer hash = hashCode;
            NodeSetter setCompositeHash = LayoutConstants.SET_COMPOSITE_HASH;
            NodeUpdater.set(setCompositeHash, composer, hash);
            NodeUpdater.updateHash(composer);
            NodeSetter setModifier = LayoutConstants.SET_MODIFIER;
            NodeUpdater.set(setModifier, composer, rowMaterialized);
            EmptyModifier empty = EmptyModifier.INSTANCE;
            Modifier iconBoxModifier = ClipUtils.clip(SizeModifiers.size(empty, 40.0F), RoundShapes.CIRCLE);
            // For example, type "like" gives the like color at 0.12 alpha as background, the like
            // icon and the like tint; "follow" does the same with the follow color and icon; any
            // other type gets the neutral background, the follow icon and the neutral tint.
            String kind = item.type;
            Modifier boxModifier = UiHelpers.background(iconBoxModifier,
                    kind.equals("like") ? ColorUtils.withAlpha(0.12F, Palette.LIKE)
                            : kind.equals("follow") ? ColorUtils.withAlpha(0.12F, Palette.FOLLOW) : Palette.NEUTRAL_BACKGROUND,
                    UiHelpers.RECTANGLE);
            BoxPolicy boxPolicy = BoxPolicies.create(LayoutConstants.CENTER, false);
            int boxHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap boxLocalMap = composer.currentLocalMap();
            Modifier boxMaterialized = ModifierUtils.materialize(composer, boxModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, boxPolicy);
            NodeUpdater.set(setLocalMap, composer, boxLocalMap);
            CompositeKeys.applyHash(boxHash, composer, setCompositeHash, composer);
            NodeUpdater.set(setModifier, composer, boxMaterialized);
            VectorIcon icon = kind.equals("like") ? MiscUtils.likeIcon()
                    : kind.equals("follow") ? CommonUtils.followIcon() : CommonUtils.followIcon();
            long tint = kind.equals("like") ? Palette.LIKE : kind.equals("follow") ? Palette.FOLLOW : Palette.NEUTRAL_TINT;
            IconComposables.icon(icon, null, SizeModifiers.size(empty, 18.0F), tint, composer, 432, 0);
            composer.end(true);
            Spacers.spacer(composer, SizeModifiers.width(empty, 12.0F));
            WeightElement row2Modifier = new WeightElement(1.0F, true);
            ColumnPolicy columnPolicy = ColumnPolicies.create(LayoutConstants.START, composer, 0);
            int columnHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap columnLocalMap = composer.currentLocalMap();
            Modifier columnMaterialized = ModifierUtils.materialize(composer, row2Modifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, columnPolicy);
            NodeUpdater.set(setLocalMap, composer, columnLocalMap);
            CompositeKeys.applyHash(columnHash, composer, setCompositeHash, composer);
            NodeUpdater.set(setModifier, composer, columnMaterialized);
            RowPolicy titleRowPolicy = RowPolicies.create(arrangeStart, centerVertically, composer, 48);
            int titleRowHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap titleRowLocalMap = composer.currentLocalMap();
            Modifier titleRowMaterialized = ModifierUtils.materialize(composer, empty);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, titleRowPolicy);
            NodeUpdater.set(setLocalMap, composer, titleRowLocalMap);
            CompositeKeys.applyHash(titleRowHash, composer, setCompositeHash, composer);
            NodeUpdater.set(setModifier, composer, titleRowMaterialized);
            String title = item.title;
            // The title is 13 sp with medium weight in the theme onSurface color.
            long titleSize = NodeUpdater.sp(13);
            FontWeight titleWeight = FontWeight.MEDIUM;
            TextComposables.text(title, null, ((ColorScheme) composer.consume(ColorSchemes.LOCAL)).onSurface, titleSize,
                    titleWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058);
            Spacers.spacer(composer, SizeModifiers.width(empty, 6.0F));
            String content = item.content;
            CompositionLocal localTypography = Typographies.LOCAL;
            TextStyle contentStyle = ((Typography) composer.consume(localTypography)).bodyStyle;
            // Content uses the secondary text color with the body style.
            TextComposables.text(content, null, Palette.SECONDARY_TEXT, 0L, null, 0L, null, 0L, 2, false, 1, 0,
                    contentStyle, composer, 0, 24960, 110586);
            composer.end(true);
            composer.end(true);
            // An 8-wide spacer separates the text column from the time text.
            Spacers.spacer(composer, SizeModifiers.width(empty, 8.0F));
            String time = item.time;
            TextStyle timeStyle = ((Typography) composer.consume(localTypography)).bodyStyle;
            TextComposables.text(time, null, Palette.HINT_TEXT, 0L, null, 0L, null, 0L, 0, false, 0, 0, timeStyle,
                    composer, 0, 0, 131066);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            // The restart block captures item with the fixed value 14 and the original changed
            // bits.
            scopeUpdateScope.block = new IndexedRestartLambda(changed, 14, item);
        }
    }

    /**
     * Flag 7 combines Paint.ANTI_ALIAS_FLAG, FILTER_BITMAP_FLAG and DITHER_FLAG (1 | 2 | 4).
     */
    public static final PaintWrapper createNativePaint() {
        PaintWrapper androidPaint = new PaintWrapper(new Paint(7));
        return androidPaint;
    }

    /**
     * Renders title as full-width text in the secondary text color with the header style, over the
     * theme surface color. Only the caller's changed bits decide whether the body runs; title
     * itself is not compared here.
     */
    public static final void SectionTitle(String title, Composer composer, int changed) {
        composer.startRestartGroup(-1477923393);
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            TextStyle headerStyle = ((Typography) composer.consume(Typographies.LOCAL)).headerStyle;
            long color = Palette.SECONDARY_TEXT;
            TextComposables.text(title, PaddingUtils.paddingDefault(UiHelpers.background(SizeModifiers.FILL_WIDTH,
                    ((ColorScheme) composer.consume(ColorSchemes.LOCAL)).surface, UiHelpers.RECTANGLE),
                    16.0F, 14.0F, 0.0F, 6.0F, 4), color, 0L, null, 0L, null, 0L, 0, false, 0, 0, headerStyle,
                    composer, 6, 0, 131064);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.block = new TextRestartLambda(title, changed, 1);
        }
    }

    /**
     * Appends a ClickableElement after pointerInput, carrying keys as the indication when it is
     * non-null and null in that slot otherwise. mask, isTextArea, hintText and onRelease are
     * forwarded unchanged, with false and null filling the other two slots.
     */
    public static final Modifier wrapWithPointerInput(Modifier pointerInput,
                                            InteractionSource mask, Indication keys, boolean isTextArea, Role hintText, Action onRelease) {
        Modifier backgroundHoverModifierNode;
        if (keys != null) {
            backgroundHoverModifierNode = new ClickableElement(mask, keys, false, isTextArea, null, hintText, onRelease);
        } else if (keys == null) {
            backgroundHoverModifierNode = new ClickableElement(mask, null, false, isTextArea, null, hintText, onRelease);
        } else {
            EmptyModifier textFieldTextMeasurer = EmptyModifier.INSTANCE;
            backgroundHoverModifierNode = mask != null
                    ? IndicationUtils.indication(textFieldTextMeasurer, mask, keys)
                            .then(new ClickableElement(mask, null, false, isTextArea, null, hintText, onRelease))
                    : ModifierUtils.composed(textFieldTextMeasurer, new ClickableFactory(keys, isTextArea, hintText, onRelease));
        }
        return pointerInput.then(backgroundHoverModifierNode);
    }

    /**
     * Bit 0x10 of elementSizes replaces pollingIntervalMillis with null; for example, elementSizes
     * = 0x10 passes a null role and 0 passes the given one.
     */
    public static Modifier wrapWithPointerInputDefault(Modifier pointerInput,
                                            InteractionSource mask, IndicationNodeFactory keys, boolean returnOriginalWhenEmpty, Role pollingIntervalMillis, Action predicate, int elementSizes) {
        pointerInput = wrapWithPointerInput(pointerInput, mask, keys, returnOriginalWhenEmpty, (elementSizes & 0x10) != 0 ? null : pollingIntervalMillis, predicate);
        return pointerInput;
    }

    /**
     * Bit 1 of idx forces enabled to true and bit 2 forces the label to null; for example, idx = 3
     * ignores both onAttach and onDetach. The element gets no interaction source, indication or
     * role, and true in its third slot.
     */
    public static Modifier withDefaultCursor(Modifier pointerInput,
                                            boolean onAttach, String onDetach, Action predicate, int idx) {
        boolean enabled = (idx & 1) != 0 ? true : onAttach;
        String label = (idx & 2) != 0 ? null : onDetach;
        return pointerInput.then(new ClickableElement(null, null, true, enabled, label, null, predicate));
    }

    /**
     * Returns a new state with the given value and the same converter, times and flag. The vector
     * value is copied into a new Vector1D, so the two states never share one vector object.
     */
    public static AnimationState copyAnimationState(AnimationState state, float value) {
        float velocity = ((Vector1D) state.velocity).value;
        long lastFrameTime = state.lastFrameTime;
        long finishedTime = state.finishedTime;
        boolean running = state.running;
        return new AnimationState(state.converter, Float.valueOf(value), new Vector1D(velocity), lastFrameTime, finishedTime, running);
    }

    /**
     * True when the node's config has no HIDDEN entry, whatever value that entry would hold.
     */
    public static final boolean isNotSpecified(SemanticsNode node) {
        SemanticsConfig config = node.getConfig();
        SemanticsKey key = SemanticsProperties.HIDDEN;
        return !config.values.containsKey(key);
    }

    public static final Modifier toModifier(ElementFactory modifierNodeElement) {
        FactoryElement element = new FactoryElement(modifierNodeElement);
        return element;
    }

    /**
     * A node counts as checkable when it has a toggleable state, or when it has a SELECTED value
     * and its role is absent or has a value other than 4. For example, a node with SELECTED, role
     * value 4 and no toggle state returns false.
     */
    public static final boolean isCheckable(SemanticsNode config) {
        SemanticsConfig nodeConfig = config.config;
        SemanticsKey key3 = SemanticsProperties.TOGGLEABLE_STATE;
        ToggleState toggleState = (ToggleState) nodeConfig.values.get(key3);
        PropertyMap values = config.config.values;
        Role role = (Role) values.get(SemanticsProperties.ROLE);
        boolean z = toggleState != null;
        Object selected = values.get(SemanticsProperties.SELECTED);
        if ((Boolean) selected != null && (role == null || role.value != 4)) {
            return true;
        }
        return z;
    }

    /**
     * Starts from an explicit STATE_DESCRIPTION, then fills gaps from toggle state, selection and
     * progress; each step writes only when nothing was set before. Toggle ordinal 0 or 1 adds
     * state_on or state_off only for role value 2, while ordinal 2 adds indeterminate for any
     * role.
     */
    public static final String getStateDescription(SemanticsNode config, Resources resources) {
        SemanticsConfig nodeConfig = config.config;
        Object obj = nodeConfig.values.get(SemanticsProperties.STATE_DESCRIPTION);
        String emptyDescription = null;
        PropertyMap values = nodeConfig.values;
        ToggleState toggleState = (ToggleState) values.get(SemanticsProperties.TOGGLEABLE_STATE);
        Role role = (Role) values.get(SemanticsProperties.ROLE);
        if (toggleState != null) {
            int ordinal = toggleState.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        // An ordinal outside 0 to 2 goes to Failures.noBranch and the method
                        // returns null.
                        Failures.noBranch();
                        return null;
                    }
                    if (obj == null) {
                        obj = resources.getString(R.string.indeterminate);
                    }
                } else if (role != null && role.value == 2 && obj == null) {
                    obj = resources.getString(R.string.state_off);
                }
            } else if (role != null && role.value == 2 && obj == null) {
                obj = resources.getString(R.string.state_on);
            }
        }
        Boolean bool = (Boolean) values.get(SemanticsProperties.SELECTED);
        if (bool != null) {
            boolean booleanValue = bool;
            // Selection text is skipped for role value 4, the same exclusion isCheckable makes.
            if ((role == null || role.value != 4) && obj == null) {
                if (booleanValue) {
                    obj = resources.getString(R.string.selected);
                } else {
                    obj = resources.getString(R.string.not_selected);
                }
            }
        }
        RangeInfo range2 = (RangeInfo) values.get(SemanticsProperties.PROGRESS);
        if (range2 != null) {
            // A determinate range becomes a whole percent; INDETERMINATE gives in_progress
            // instead.
            if (range2 != RangeInfo.INDETERMINATE) {
                if (obj == null) {
                    float start = range2.range.start;
                    float end = range2.range.end;
                    float fraction;
                    if (end - start == 0.0F) {
                        fraction = 0.0F;
                    } else {
                        // The value is scaled from range.start to range.end. An empty range
                        // yields 0% instead of a division by zero.
                        fraction = (range2.current - start) / (end - start);
                    }
                    if (fraction < 0.0F) {
                        fraction = 0.0F;
                    }
                    if (fraction > 1.0F) {
                        fraction = 1.0F;
                    }
                    // Only exact 0 and 1 map to 0% and 100%; anything between is rounded and
                    // clamped to 1..99. For example, current 1 in 0..1000 gives 0.1, rounded to 0
                    // and raised to 1%, and 999.9 in 0..1000 gives 99.99, rounded to 100 and
                    // lowered to 99%.
                    obj = resources.getString(R.string.template_percent,
                            Integer.valueOf(fraction == 0.0F ? 0 : fraction == 1.0F ? 100 : MathUtils.clamp(Math.round(fraction * 100.0F), 1, 99)));
                }
            } else if (obj == null) {
                obj = resources.getString(R.string.in_progress);
            }
        }
        SemanticsKey editableKey = SemanticsProperties.EDITABLE_TEXT;
        if (values.containsKey(editableKey)) {
            // Editable fields only describe themselves as empty when nothing else is shown.
            PropertyMap merged = new SemanticsNode(config.outerNode, true, config.layoutNode, nodeConfig).getConfig().values;
            Collection descriptions = (Collection) merged.get(SemanticsProperties.CONTENT_DESCRIPTION);
            if (descriptions == null || descriptions.isEmpty()) {
                Collection texts = (Collection) merged.get(SemanticsProperties.TEXT);
                if (texts == null || texts.isEmpty()) {
                    CharSequence editable = (CharSequence) merged.get(editableKey);
                    if (editable == null || editable.length() == 0) {
                        emptyDescription = resources.getString(R.string.state_empty);
                    }
                }
            }
            // For editable nodes any earlier description is replaced: the result is state_empty
            // when content description, text and editable text are all missing or empty, and null
            // otherwise.
            obj = emptyDescription;
        }
        return (String) obj;
    }

    /**
     * Prefers EDITABLE_TEXT; without it, returns the first TEXT entry taken through
     * ListUtils.firstOrNull, or null when there is no TEXT list.
     */
    public static final AnnotatedText getEditableText(SemanticsNode node) {
        SemanticsConfig config = node.config;
        AnnotatedText obj = null;
        AnnotatedText editable = (AnnotatedText) config.values.get(SemanticsProperties.EDITABLE_TEXT);
        SemanticsConfig config2 = node.config;
        List list = (List) config2.values.get(SemanticsProperties.TEXT);
        if (list != null) {
            obj = (AnnotatedText) ListUtils.firstOrNull(list);
        }
        if (editable == null) {
            return obj;
        }
        return editable;
    }

    public static final Paint getNativePaint(PaintWrapper paintWrapper) {
        if (paintWrapper == null) {
            Preconditions.fail("Extracting native reference is only supported from androidx.compose.ui.graphics.AndroidPaint instances but received "
                    + Reflection.of(paintWrapper.getClass()).qualifiedName());
        }
        // The wrapper's paint field is cast to android.graphics.Paint and returned.
        return (Paint) paintWrapper.paint;
    }

    /**
     * True for Tab and the D-pad up, down and center keys; D-pad left and right do not match.
     */
    public static final boolean isNavigationKey(KeyEvent event) {
        long code = MiscUtils.keyCode(event);
        return Keys.matches(code, Keys.TAB) || Keys.matches(code, Keys.DPAD_UP) || Keys.matches(code, Keys.DPAD_DOWN)
                || Keys.matches(code, Keys.DPAD_CENTER);
    }

    /**
     * Returns false for hidden nodes and true for a node that merges its descendants. Otherwise it
     * returns true only when the node has something to read (a content description, editable or
     * text value, state description or checkable state) and shouldClearDescendants also holds.
     * getStateDescription runs only when no description or text was found, since && stops early.
     * For example, a node with only a content description and a child that is not ignorable
     * returns false.
     */
    public static final boolean isUnreadable(SemanticsNode node, Resources resources) {
        if (!SemanticsChecks.isHidden(node)) {
            SemanticsConfig config = node.config;
            if (!config.mergeDescendants) {
                List list = (List) config.values.get(SemanticsProperties.CONTENT_DESCRIPTION);
                if ((list != null ? (String) ListUtils.firstOrNull(list) : null) == null && getEditableText(node) == null
                        && getStateDescription(node, resources) == null && !isCheckable(node) || !shouldClearDescendants(node)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only for a non-fake node whose children, as listed by childrenOf with 4, are
     * all ignorable, and which has no layout ancestor whose collapsed config merges descendants. A
     * node with no children passes the child check.
     */
    public static final boolean shouldClearDescendants(SemanticsNode node) {
        boolean fake = node.isFake();
        boolean z = false;
        if (!fake) {
            List list = SemanticsNode.childrenOf(4, node);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (!MathUtils.isIgnorable((SemanticsNode) list.get(i))) {
                    return false;
                }
            }
            LayoutNode parent = node.layoutNode.getParent();
            // Look for an ancestor that merges its descendants.
            while (true) {
                if (parent != null) {
                    SemanticsConfig parentConfig = parent.getCollapsedConfig();
                    if (parentConfig == null || !parentConfig.mergeDescendants) {
                        parent = parent.getParent();
                        continue;
                    }
                } else {
                    parent = null;
                }
                // z stays false, so this is true exactly when the walk passed the root without
                // finding a merging ancestor.
                return !(parent != null ? true : z);
            }
        }
        return false;
    }

    /**
     * Each of these builders appends one element after the given modifier, so elements already in
     * the chain come first.
     */
    public static final Modifier thenLayout(Modifier modifier, LayoutBlock block) {
        return modifier.then(new LayoutElement(block));
    }

    public static final Modifier onGloballyPositioned(Modifier onGloballyPositioned, Callback onPositioned) {
        return onGloballyPositioned.then(new PositionedElement(onPositioned));
    }

    /**
     * The selectable element is chained onto ModifierRoots.BASE rather than onto a passed
     * modifier, so the result holds only the base and this element.
     */
    public static final Modifier createSelectableAction(boolean selected, InteractionSource interactionSource, boolean enabled, Role role, Callback onClick) {
        SelectableElement element = new SelectableElement(selected, interactionSource, enabled, role, onClick);
        return ModifierRoots.BASE.then(element);
    }

    /**
     * Returns a ToggleableElement with the indication when one is given and null in that slot
     * otherwise; no interaction source is passed.
     */
    public static final Modifier createToggleable(ToggleState state, IndicationNodeFactory indication, boolean enabled, Role role, Action onClick) {
        if (indication != null) {
            return new ToggleableElement(state, null, indication, enabled, role, onClick);
        }
        if (indication == null) {
            return new ToggleableElement(state, null, null, enabled, role, onClick);
        }
        ToggleableFactory factory = new ToggleableFactory(indication, state, enabled, role, onClick);
        return ModifierUtils.composed(EmptyModifier.INSTANCE, factory);
    }

    /**
     * A new MarkerElement is created on each call; instances are not shared between chains.
     */
    public static final Modifier appendMarker(Modifier modifier) {
        return modifier.then(new MarkerElement());
    }
}
