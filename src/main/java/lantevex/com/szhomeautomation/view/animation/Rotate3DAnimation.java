/*
 * Rotates a view in 3D about the X or Y axis while moving it along the camera's Z axis, pivoting
 * on a fixed point. The constructor fixes every parameter. initialize creates the Camera that
 * applyTransformation then reuses on each frame.
 */
package lantevex.com.szhomeautomation.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3DAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final boolean mReverse;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mFlipX;
    /**
     * Created in initialize rather than the constructor, so the animation must be initialized
     * before applyTransformation runs.
     */
    private Camera mCamera;

    /**
     * 构造函数
     *
     * @param fromDegrees 开始角度
     * @param toDegrees   到达角度
     * @param centerX     中心点X
     * @param centerY     中心点Y
     * @param depthZ      Z轴深度
     * @param reverse     是否逆向
     * @param flipX       是否x旋转
     */
    public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse, boolean flipX) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
        mFlipX = flipX;
    }

    /**
     * 设置变幻
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final float fromDegrees = mFromDegrees;
        // Linear interpolation of the angle: going from 0 to 90 with interpolatedTime 0.5 gives 45
        // degrees.
        float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = transformation.getMatrix();

        // save and restore wrap each frame so that its translate and rotate do not pile up on the
        // shared camera.
        camera.save();
        // Reverse moves the depth from 0 out to mDepthZ over the run; otherwise it moves from
        // mDepthZ back to 0.
        if (mReverse) {
            camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }

        if (mFlipX) { //X轴旋转
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Translating by minus the centre before the camera matrix and back after it makes the
        // rotation pivot on (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    /**
     * 初始化
     *
     * @param width        view width
     * @param height       view height
     * @param parentWidth  parent width
     * @param parentHeight parent height
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }
}
