package top.pivot.community.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class WebImageView extends SimpleDraweeView
{
    /**
     * Subclasses can set this to false to fall back to the superclass's ordinary resource loading.
     */
    protected boolean overrideSetImageResourceMethod = true;

    public WebImageView(Context context)
    {
        this(context, null);
    }

    public WebImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setImagePath(String url)
    {
        setImageURI("file://" + url);
    }

    public void setImageURI(String uri)
    {
        super.setImageURI(uri);
    }

    /**
     * Replaces the current controller; a null listener is allowed and simply gets no callbacks.
     */
    public void setImageURI(String url, final OnLoadListener l)
    {
        ControllerListener<ImageInfo> controllerListener = new
                BaseControllerListener<ImageInfo>()
        {
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim)
            {
                if (l != null)
                {
                    // Size is reported as 0 by 0 when Fresco passes no image info.
                    int width = imageInfo == null ? 0 : imageInfo.getWidth();
                    int height = imageInfo == null ? 0 : imageInfo.getHeight();

                    l.onSuccess(WebImageView.this, width, height);
                }
            }

            public void onFailure(String id, Throwable throwable)
            {
                if (l != null)
                {
                    l.onFailure(WebImageView.this, throwable);
                }
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener
                (controllerListener).setUri(url).build();
        setController(controller);
    }

    public void setImageResource(int resId)
    {
        if (overrideSetImageResourceMethod)
        {
            setImageURI("res:///" + resId);
        }
        else
        {
            super.setImageResource(resId);
        }
    }

    public interface OnLoadListener
    {
        public void onSuccess(WebImageView view, int width, int height);

        public void onFailure(WebImageView view, Throwable th);
    }
}
