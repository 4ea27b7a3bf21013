/*
 * Describes drawing brushes whose settings come from style resources, and keeps a process-wide
 * cache of them. Under a lock, initSizes loads the eleven styles in brushStyleIds once, storing
 * the brushes and each one's starting size ratio. getBrushes and getLastBrush go through it, and
 * getBrushType reads the same cache. readAttributes copies each Brush styleable attribute into a
 * public field with a default. Size is linear between minSize and maxSize and is read and set as a
 * 0..1 ratio; brushTypes maps each cache position to a sound.
 */
package com.ixtafen.paintboard;

import android.content.Context;
import android.content.res.TypedArray;

import com.ixtafen.common1.R;

import app.drawing.fill.DebugLog;
import app.drawing.fill.SoundEffects;

public class Brush {

    /**
     * Null until initSizes runs. getBrushType reads it directly, so it needs a prior getBrushes,
     * getLastBrush or initSizes call.
     */
    private static Brush[] brushes;
    private static float[] sizeRatios;

    /**
     * Styleable indices for up to ten mask image attributes, probed in this order by
     * readAttributes.
     */
    private static int[] maskImageIds = {
            R.styleable.Brush_maskImageArray0,
            R.styleable.Brush_maskImageArray1,
            R.styleable.Brush_maskImageArray2,
            R.styleable.Brush_maskImageArray3,
            R.styleable.Brush_maskImageArray4,
            R.styleable.Brush_maskImageArray5,
            R.styleable.Brush_maskImageArray6,
            R.styleable.Brush_maskImageArray7,
            R.styleable.Brush_maskImageArray8,
            R.styleable.Brush_maskImageArray9,
    };
    /**
     * Position in this array becomes the brush index and the brushTypes index, so both arrays must
     * keep the same order and length.
     */
    private static int[] brushStyleIds = {
            R.style.Brush_WaterColor,
            R.style.Brush_Pen,
            R.style.Brush_Pencil,
            R.style.Brush_Crayon,
            R.style.Brush_Maker,
            R.style.Brush_WaterBrush,
            R.style.Brush_AirBrush,
            R.style.Brush_Knife,
            R.style.Brush_Crayon2,
            R.style.Brush_Soft,
            R.style.Brush_Eraser,
    };
    /**
     * With eleven styles this is 10. The -1 and -2 sentinels below lie outside 0..lastIndex, so
     * they cannot match a real brush.
     */
    public static int lastIndex = brushStyleIds.length - 1;
    public static int noneIndex = -1;
    public static int invalidIndex = -2;

    public final int index;
    public float angle;
    public float angleJitter;

    public int autoStrokeCount;
    public float autoStrokeDistribution;
    public float autoStrokeJointPitch;
    public int autoStrokeLength;
    public float autoStrokeStraight;
    public float colorPatchAlpha;
    public int coloringType;
    public boolean isEraser;
    public float jitterBrightness;
    public float jitterHue;
    public float jitterSaturation;
    public float lineEndAlphaScale;
    public int lineEndFadeLength;
    public float lineEndSizeScale;
    public float lineEndSpeedLength;
    public int lineTaperFadeLength;
    public int lineTaperStartLength;
    public int[] maskImageResIds;
    public float maxSize;
    public float minSize;
    public float brushSize;
    public String name;
    public float smudgingPatchAlpha;
    public float spacing;
    public float spread;
    public float textureDepth;
    public boolean traceMode;
    public boolean useFirstJitter;
    public boolean useFlowingAngle;
    public boolean useSmudging;
    public int defaultColor;
    public float alpha;
    public int textureType;
    public boolean headTail;

    public Brush(int i) {
        this.index = i;
    }

    /**
     * Builds a new array on every call, independent of the cache; each brush's index is its
     * position in styleIds.
     */
    public static Brush[] loadBrushes(Context context, int[] styleIds) {
        Brush[] brushes = new Brush[styleIds.length];
        for (int i = 0; i < brushes.length; i++) {
            Brush brush = new Brush(i);

            TypedArray ta = context.obtainStyledAttributes(styleIds[i], R.styleable.Brush);
            brush.readAttributes(ta);
            // The TypedArray must not be read after recycle, which is why readAttributes runs to
            // completion before this line.
            ta.recycle();

            brushes[i] = brush;
        }
        return brushes;
    }

    public static Brush[] getBrushes(Context context) {
        // Unlocked fast path; initSizes repeats the null check under its lock, so the styles load
        // once.
        if (brushes == null) {
            initSizes(context);
        }
        return brushes;
    }

    public static Brush getLastBrush(Context context) {
        // Calls initSizes every time, which does nothing after the first load. Returns element 10,
        // built from Brush_Eraser.
        initSizes(context);
        return brushes[brushes.length - 1];
    }

    public static synchronized void initSizes(Context context) {
        if (brushes == null) {
            brushes = loadBrushes(context, brushStyleIds);
            sizeRatios = new float[brushes.length];
            for (int i = 0; i < sizeRatios.length; i++) {
                // Ratio at load time: brushSize 30 with minSize 10 and maxSize 60 stores 0.4.
                sizeRatios[i] = brushes[i].getSizeRatio();
                DebugLog.log("init size:" + sizeRatios[i] + " " + brushes[i].getSizeRatio());
            }
        }
    }

    private void readAttributes(TypedArray ta) {
        angle = ta.getFloat(R.styleable.Brush_angle, 0f);
        angleJitter = ta.getFloat(R.styleable.Brush_angleJitter, 0f);
        autoStrokeCount = ta.getInt(R.styleable.Brush_autoStrokeCount, 0);
        autoStrokeDistribution = ta.getFloat(R.styleable.Brush_autoStrokeDistribution, 0f);
        autoStrokeJointPitch = ta.getFloat(R.styleable.Brush_autoStrokeJointPitch, 0f);
        // An unset autoStrokeLength defaults to 1, as does alpha below; the other numeric
        // attributes default to 0.
        autoStrokeLength = ta.getInt(R.styleable.Brush_autoStrokeLength, 1);
        autoStrokeStraight = ta.getFloat(R.styleable.Brush_autoStrokeStraight, 0f);
        colorPatchAlpha = ta.getFloat(R.styleable.Brush_colorPatchAlpha, 0);
        coloringType = ta.getInt(R.styleable.Brush_coloringType, 0);
        isEraser = ta.getBoolean(R.styleable.Brush_isEraser, false);
        jitterBrightness = ta.getFloat(R.styleable.Brush_jitterBrightness, 0);
        jitterHue = ta.getFloat(R.styleable.Brush_jitterHue, 0);
        jitterSaturation = ta.getFloat(R.styleable.Brush_jitterSaturation, 0);
        lineEndAlphaScale = ta.getFloat(R.styleable.Brush_lineEndAlphaScale, 0f);
        lineEndFadeLength = ta.getInt(R.styleable.Brush_lineEndFadeLength, 0);
        lineEndSizeScale = ta.getFloat(R.styleable.Brush_lineEndSizeScale, 0f);
        lineEndSpeedLength = ta.getFloat(R.styleable.Brush_lineEndSpeedLength, 0f);
        lineTaperFadeLength = ta.getInt(R.styleable.Brush_lineTaperFadeLength, 0);
        lineTaperStartLength = ta.getInt(R.styleable.Brush_lineTaperStartLength, 0);

        // 连续的遮罩图片资源个数，遇到未设置的项即停止
        int imageCount = 0;
        // Counts the leading set mask attributes. With entries 0, 1 and 2 set and 3 unset,
        // imageCount is 3, and anything set after the gap is ignored.
        for (; imageCount < maskImageIds.length; imageCount++) {
            if (ta.getResourceId(maskImageIds[imageCount], 0) == 0)
                break;
        }
        maskImageResIds = new int[imageCount];
        for (int i = 0; i < maskImageResIds.length; i++)
            maskImageResIds[i] = ta.getResourceId(maskImageIds[i], 0);

        maxSize = ta.getDimension(R.styleable.Brush_maxSize, 0f);
        minSize = ta.getDimension(R.styleable.Brush_minSize, 0f);
        name = ta.getString(R.styleable.Brush_name);
        brushSize = ta.getDimension(R.styleable.Brush_brushSize, 0f);
        smudgingPatchAlpha = ta.getFloat(R.styleable.Brush_smudgingPatchAlpha, 0f);
        spacing = ta.getFloat(R.styleable.Brush_spacing, 0f);
        spread = ta.getFloat(R.styleable.Brush_spread, 0f);
        textureDepth = ta.getFloat(R.styleable.Brush_textureDepth, 0f);
        traceMode = ta.getBoolean(R.styleable.Brush_traceMode, false);
        useFirstJitter = ta.getBoolean(R.styleable.Brush_useFirstJitter, false);
        useFlowingAngle = ta.getBoolean(R.styleable.Brush_useFlowingAngle, false);
        useSmudging = ta.getBoolean(R.styleable.Brush_useSmudging, false);
        defaultColor = ta.getColor(R.styleable.Brush_defaultColor, 0);
        alpha = ta.getFloat(R.styleable.Brush_alpha, 1f);
        textureType = ta.getInt(R.styleable.Brush_textureType, 0);
        headTail = ta.getBoolean(R.styleable.Brush_headTail, false);
    }

    /**
     * Inverse of sizeFromRatio: brushSize 30, minSize 10 and maxSize 60 give 20/50 = 0.4. Equal
     * min and max make the float division yield NaN or infinity instead of throwing.
     */
    public float getSizeRatio() {
        return (brushSize - minSize) / (maxSize - minSize);
    }

    public float sizeFromRatio(float ratio) {
        return minSize + (maxSize - minSize) * ratio;
    }

    /**
     * Clamps to 0..1 first, so 1.5 acts as 1 and gives maxSize. A change under 0.04 is ignored and
     * returns false. With min 10, max 60 and size 30, ratio 0.4005 gives 30.025, only 0.025 away,
     * so nothing changes.
     */
    public boolean setSizeRatio(float value) {
        if (value < 0)
            value = 0;
        else if (value > 1)
            value = 1;
        float newSize = sizeFromRatio(value);
        
        if (Math.abs(brushSize - newSize) < 0.04f) {
            return false;
        }
        brushSize = newSize;
        return true;
    }

    /**
     * Indexed like brushStyleIds; several brushes share a sound.
     */
    private static SoundEffects.Sound[] brushTypes = new SoundEffects.Sound[11];

    static {
        brushTypes[0] = SoundEffects.Sound.WATERCOLOR;
        brushTypes[1] = SoundEffects.Sound.MARK;
        brushTypes[2] = SoundEffects.Sound.MARK;
        brushTypes[3] = SoundEffects.Sound.PASTEL;
        brushTypes[4] = SoundEffects.Sound.PASTEL;
        brushTypes[5] = SoundEffects.Sound.WATERCOLOR;
        brushTypes[6] = SoundEffects.Sound.WATERCOLOR;
        brushTypes[7] = SoundEffects.Sound.CRAYON;
        brushTypes[8] = SoundEffects.Sound.PASTEL;
        brushTypes[9] = SoundEffects.Sound.PASTEL;
        brushTypes[10] = SoundEffects.Sound.PASTEL;
    }

    public static SoundEffects.Sound getBrushType(Brush brush) {
        // Matches by identity, so only an instance taken from the cache finds its own entry.
        for (int i = 0; i < brushes.length; i++) {
            if (brushes[i] == brush) {
                return brushTypes[i];
            }
        }
        // Any brush not in the cache, such as one from a separate loadBrushes call, gets entry 0.
        return brushTypes[0];
    }

    @Override
    public String toString() {
        // With no mask id it prints none, with exactly one that id, otherwise the first two.
        return "Brush " + angle + ", " + angleJitter + ", " + autoStrokeCount + ", " + name +  ", " + isEraser + ", " + maskImageResIds.length + ", " + (maskImageResIds.length == 0 ? "" : maskImageResIds.length == 1 ? maskImageResIds[0] : maskImageResIds[0] + "/" + maskImageResIds[1]);
    }
}
