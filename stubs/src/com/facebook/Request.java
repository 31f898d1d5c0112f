// Stand-in for the Facebook SDK 3.x Request API: no Graph API server is reached. A request needs an
// open session, else its callback gets an error. A "me" request answers with the session's user; a
// photo upload keeps the photo where a test reads it (takeUploadedPhotos). Callbacks are posted to
// the main looper.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request
{
    public interface Callback
    {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback
    {
        void onCompleted(GraphUser user, Response response);
    }

    private static final List<Bitmap> s_UploadedPhotos = new ArrayList<Bitmap>();

    private final Session m_Session;
    private final Bitmap m_Photo;
    private final GraphUserCallback m_UserCallback;
    private final Callback m_Callback;

    private Request(Session session, Bitmap photo, GraphUserCallback userCallback, Callback callback)
    {
        m_Session = session;
        m_Photo = photo;
        m_UserCallback = userCallback;
        m_Callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback)
    {
        return new Request(session, null, callback, null);
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback)
    {
        return new Request(session, image, null, callback);
    }

    /** Test hook: the photos uploaded since the last call, in order. */
    public static List<Bitmap> takeUploadedPhotos()
    {
        List<Bitmap> photos = new ArrayList<Bitmap>(s_UploadedPhotos);
        s_UploadedPhotos.clear();
        return photos;
    }

    public void executeAsync()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                execute();
            }
        });
    }

    private void execute()
    {
        if (m_Session == null || !m_Session.isOpened())
        {
            Response failed = new Response(new FacebookException("Session is not open"));
            if (m_UserCallback != null)
                m_UserCallback.onCompleted(null, failed);
            if (m_Callback != null)
                m_Callback.onCompleted(failed);
            return;
        }

        final String userId = m_Session.getUserId();
        if (m_UserCallback != null)
        {
            m_UserCallback.onCompleted(new GraphUser()
            {
                @Override
                public String getId()
                {
                    return userId;
                }
            }, new Response(null));
        }
        if (m_Photo != null)
            s_UploadedPhotos.add(m_Photo);
        if (m_Callback != null)
            m_Callback.onCompleted(new Response(null));
    }
}
