/*
 * Downloads the files of one data item during a loader's background pass and reports progress to a
 * listener. getFullPath builds the item's folder from its chain of parents. The two URL builders
 * place that folder under the app's external files "DEMO" directory and return pairs whose name is
 * a server URL and whose value is the local file path. loadInBackground fetches the main files
 * over the 0 to 20 part of the progress bar and the attachments over 20 to 100, skipping files
 * already on disk. downloadContent streams one pair to disk after checking that its local path
 * canonicalises inside the download folder.
 */
package com.quanorix.medical.manager;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.quanorix.medical.database.tables.ActionEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.database.tables.PhotoEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class DownloadTask extends AsyncTaskLoader<DataItemEntity>
{
    private Context mContext;
    /**
     * May be null; every callback goes through a null check first.
     */
    private DownloadDataItemProgressListener mDownloadListener;
    private DataItemEntity mIssue;

    public DownloadTask(Context context, DownloadDataItemProgressListener listener, DataItemEntity issue)
    {
        super(context);
        mContext = context;
        mDownloadListener = listener;
        mIssue = issue;
    }

    /**
     * DataItemEntity download
     */
    private List<BasicNameValuePair> getDownloadUrls(DataItemEntity dataItemEntity)
    {
        // A null folder, or a path outside DEMO, yields null instead of a list; loadInBackground's
        // size() call then throws, and that is reported as a failed download.
        String folder = getFullPath("", dataItemEntity);
        if (folder == null)
        {
            return null;
        }

        String downloadPath = mContext.getExternalFilesDir(null).getPath() + "/DEMO" + folder;
        // Item names are part of the path, so the path is checked before any folder is created.
        if (!isInsideDownloadFolder(downloadPath))
        {
            return null;
        }
        File downloadPathFile = new File(downloadPath);
        if (!downloadPathFile.exists())
        {
            downloadPathFile.mkdirs();
        }

        // Type 0 gets an empty list from downloadIssues, as does any type other than 0, 2 and 3,
        // so for those only the attachment phase fetches anything.
        switch (dataItemEntity.getType())
        {
            case 0:
                return downloadIssues(dataItemEntity, downloadPath);
            case 3:
                return downloadGallery(dataItemEntity, downloadPath);
            case 2:
                return downloadVideo(dataItemEntity, downloadPath);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * DataItem attachments download
     */
    private List<BasicNameValuePair> getAttachmentUrls(DataItemEntity dataItemEntity)
    {
        String folder = getFullPath("", dataItemEntity);
        if (folder == null)
        {
            return null;
        }

        String downloadPath = mContext.getExternalFilesDir(null).getPath() + "/DEMO" + folder;
        if (!isInsideDownloadFolder(downloadPath))
        {
            return null;
        }
        File downloadPathFile = new File(downloadPath);
        if (!downloadPathFile.exists())
        {
            downloadPathFile.mkdirs();
        }

        return downloadIssueAttachments(dataItemEntity, downloadPath);
    }

    /**
     * Canonical forms resolve "..", "." and symbolic links before comparing. Adding the separator
     * means the DEMO folder itself and a sibling such as DEMO2 both fail; only paths strictly
     * below DEMO pass. An IOException while canonicalising counts as outside.
     */
    private boolean isInsideDownloadFolder(String path)
    {
        try
        {
            File base = new File(mContext.getExternalFilesDir(null), "DEMO").getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }


    /**
     * Prepends "/name" at each level, recursing on the item DBManager returns for the parent id,
     * until an item with parent id 0. For "b" whose lookup gives "a" with parent id 0, the first
     * call passes "/b" and the second returns "/a/b". A null item at any level makes the whole
     * result null.
     */
    private String getFullPath(String path, DataItemEntity dataItem)
    {
        if (dataItem == null)
        {
            return null;
        }

        if (dataItem.getParentId() == 0)
        {
            return new String("/" + dataItem.getName() + path);
        }
        else
        {
            return getFullPath(new String("/" + dataItem.getName() + path),
                               DBManager.getInstance().getItemByParentId(dataItem.getParentId()));
        }
    }

    /**
     * One pair: the first action's full link on the content host, saved under FileManager's name
     * for index 0. An item without actions throws, which loadInBackground reports as a failure.
     */
    private List<BasicNameValuePair> downloadVideo(DataItemEntity entity, String downloadPath)
    {
        List<BasicNameValuePair> urls = new ArrayList<>();

        FileManager.createPathIfNotExist(downloadPath);
        String serverLink = " http://content.example/"
                + ((ActionEntity)entity.getActions().get(0)).getFullLink();
        String localLink = downloadPath + "/" + FileManager.getFileName(entity, 0);
        urls.add(new BasicNameValuePair(serverLink, localLink));

        return urls;
    }

    /**
     * One pair per photo of the first action. The server path comes from gdId, gfId and type, and
     * the local name from FileManager with the photo's index.
     */
    private List<BasicNameValuePair> downloadGallery(DataItemEntity entity, String downloadPath)
    {
        List<BasicNameValuePair> urls = new ArrayList<>();

        for (int i = 0; i < ((ActionEntity)entity.getActions().get(0)).getPhotos().size(); i++)
        {
            PhotoEntity galleryItem = (PhotoEntity) ((ActionEntity)entity.getActions().get(0)).getPhotos().get(i);

            FileManager.createPathIfNotExist(downloadPath);
            String serverLink = " http://content.example/"
                    + "Resources/gallery/" + galleryItem.getGdId() + "/" + galleryItem.getGfId() + "." + galleryItem.getType();
            String localLink = downloadPath + "/" + FileManager.getFileName(entity, i);
            urls.add(new BasicNameValuePair(serverLink, localLink));
        }

        return urls;
    }

    private List<BasicNameValuePair> downloadIssues(DataItemEntity epaperIssue, String downloadPath)
    {
        List<BasicNameValuePair> urls = new ArrayList<>();

        return urls;
    }

    /**
     * Actions flagged downloaded add nothing. The page PDF is always appended last: for id 42 the
     * pair is Resources/pages/42/42.pdf to <folder>/42.pdf.
     */
    private List<BasicNameValuePair> downloadIssueAttachments(DataItemEntity epaperIssue, String downloadPath)
    {
        List<BasicNameValuePair> urls = new ArrayList<>();

        List<ActionEntity> actions = epaperIssue.getActions();
        for (int i = 0; i < actions.size(); i++)
        {
            if (actions.get(i).getDownloaded() == true)
            {
                continue;
            }
            getActionUrls(urls, actions.get(i), downloadPath);
        }
        urls.add(new BasicNameValuePair(" http://content.example/"
                   + "Resources/pages/" + epaperIssue.getId() + "/" + epaperIssue.getId() + ".pdf", downloadPath + "/" + epaperIssue.getId() + ".pdf"));

        return urls;
    }

    /**
     * Appends to the caller's list. Only action type 2 adds entries, one per photo, saved as
     * gdId_gfId.type, e.g. 7_3.jpg for gdId 7, gfId 3 and type jpg.
     */
    private void getActionUrls(List<BasicNameValuePair> urls, ActionEntity action, String downloadPath)
    {
        switch (action.getActionTypeId())
        {
            case 2:
                for (int i = 0; i < action.getPhotos().size(); i++)
                {
                    PhotoEntity galleryItem = (PhotoEntity) action.getPhotos().get(i);

                    FileManager.createPathIfNotExist(downloadPath);
                    String serverLink = " http://content.example/"
                            + "Resources/gallery/"
                            + galleryItem.getGdId() + "/" + galleryItem.getGfId() + "." + galleryItem.getType();
                    String localLink = downloadPath + "/" + galleryItem.getGdId() + "_"
                            + galleryItem.getGfId() + "." + galleryItem.getType();
                    urls.add(new BasicNameValuePair(serverLink, localLink));
                }
                break;
            case 1:
                break;
            case 4:
                String fileName = action.getFullLink();
                int slashPos = fileName.lastIndexOf("/");
                if (slashPos > 0)
                {
                    fileName = fileName.substring(slashPos + 1, fileName.length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * startProgressValue is where this file's slice of the bar begins; progressScale divided by
     * issueCount is the slice width.
     */
    private void downloadContent(BasicNameValuePair nameValuePair, float startProgressValue, float progressScale, int issueCount) throws IOException
    {
        InputStream input = null;
        OutputStream output = null;
        URLConnection urlConnection = null;

        try
        {
            // A pair whose path leaves DEMO fails like a network error and is reported the same
            // way.
            if (!isInsideDownloadFolder(nameValuePair.getValue()))
            {
                throw new IOException("Invalid local path: " + nameValuePair.getValue());
            }
            URL url = new URL(nameValuePair.getName());
            urlConnection = url.openConnection();
            // Values are in milliseconds; an expired timeout surfaces as an IOException.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(20000);
            urlConnection.connect();
            float fileSize = urlConnection.getContentLength();

            input = new BufferedInputStream(urlConnection.getInputStream(), 8192 * 10);
            output = new FileOutputStream(nameValuePair.getValue());

            byte data[] = new byte[8192];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1)
            {
                total += count;

                // Each file covers progressScale / issueCount of the bar. With scale 20, 4 files
                // and half the bytes read, this adds 2.5 to the start value. A file of unknown
                // length (-1) publishes no progress.
                float progressValue = (total * progressScale / issueCount) / fileSize;
                progressValue += startProgressValue;

                if (fileSize > 0)
                {
                    publishProgress(progressValue);
                }

                output.write(data, 0, count);
            }
            output.flush();
        }
        catch (IOException e)
        {
            // The caller reports the failure; no partial file is left to be skipped later as
            // already there.
            if (output != null)
            {
                new File(nameValuePair.getValue()).delete();
            }
            throw e;
        }
        finally
        {
            if (input != null)
            {
                input.close();
            }
            if (output != null)
            {
                output.close();
            }
        }
    }

    /**
     * Truncates to int, so 2.5 is sent as 2.
     */
    private void publishProgress(float progressValue)
    {
        if (mDownloadListener != null)
        {
            mDownloadListener.onDownloadProgress((int)progressValue);
        }
    }

    /**
     * onDownloadStarted comes from the thread that forces the load, while progress, failure and
     * finish come from loadInBackground on AsyncTaskLoader's worker thread.
     */
    @Override
    protected void onForceLoad()
    {
        super.onForceLoad();
        if (mDownloadListener != null)
        {
            mDownloadListener.onDownloadStarted();
        }
    }

    /**
     * Each file takes an equal slice of its phase. An exception in either phase ends the task with
     * onDownloadFailed and a null result. Finished files stay on disk, so a rerun skips them.
     */
    @Override
    public DataItemEntity loadInBackground()
    {
        List<BasicNameValuePair> urls;

        try
        {
            urls = getDownloadUrls(mIssue);
            for (int i = 0; i < urls.size(); i++)
            {
                BasicNameValuePair nameValuePair = urls.get(i);

                // Files already present are not fetched again; the bar moves to the end of their share.
                if (FileManager.isFileExist(nameValuePair.getValue()))
                {
                    // With 4 files, an existing third file (i = 2) publishes 20 / 4 * 3 = 15.
                    publishProgress(20.0f / urls.size() * (i + 1));
                }
                else
                {
                    // For i = 2 of 4 the file starts at 10 and adds up to 5.
                    downloadContent(nameValuePair, (i == 0 ? 0 : (20.0f / urls.size() * i)), 20.0f, urls.size());
                }
            }

            urls = getAttachmentUrls(mIssue);
            for (int i = 0; i < urls.size(); i++)
            {
                BasicNameValuePair nameValuePair = urls.get(i);

                if (FileManager.isFileExist(nameValuePair.getValue()))
                {
                    // With 5 attachments, an existing second one (i = 1) publishes 20 + 16 * 2 =
                    // 52.
                    publishProgress(20 + 80.0f / urls.size() * (i + 1));
                }
                else
                {
                    // For i = 1 of 5 the start is 20 + 16 = 36, and the file then adds up to 16.
                    downloadContent(nameValuePair, (i == 0 ? 0 : (i * (80.0f / urls.size()))) + 20, 80.0f, urls.size());
                }
            }
        }
        catch (Exception e)
        {
            if (mDownloadListener != null)
            {
                mDownloadListener.onDownloadFailed();
            }
            return null;
        }

        // 100 is sent only when every file downloaded.
        publishProgress(100);
        if (mDownloadListener != null)
        {
            mDownloadListener.onDownloadFinished(mIssue);
        }

        return mIssue;
    }
}
