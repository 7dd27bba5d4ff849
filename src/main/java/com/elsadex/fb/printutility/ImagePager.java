/*
 * Keeps a list of ImageItem entries and shows it two ways: as a ViewPager of PreviewFragments
 * through ImagePagerAdapter, and as a RecyclerView grid through ThumbnailAdapter; both adapters
 * read the same items list. Mutating methods change items first, then either rebuild the pager
 * adapter or call its refresh helpers, and notify the thumbnail adapter, so setThumbnailAdapter
 * must be called before addItems, moveItem, clearItems, removeCurrent, toggleEdited or
 * refreshCurrent. Each item has an original file and may have an edited file, and its edited flag
 * decides which one is shown. Thumbnails whose file does not exist yet are waited for on
 * background threads recorded in loadingThreads, which destroy interrupts.
 */
package com.elsadex.fb.printutility;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elsadex.fb.prt.PrintUtility.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.EventLogger;
import app.container.ImageLoadTask;
import app.container.PreviewFragment;
import app.util.NamedUri;
import app.util.PrintUtil;

public class ImagePager
{
    private AppCompatActivity activity = null;
    /**
     * Polling threads keyed by the absolute path of the file they wait for; a newer thread for the
     * same path replaces the older entry. Every access is synchronized on the map itself.
     */
    Map<String, Thread> loadingThreads = new HashMap<String, Thread>();
    ImagePagerAdapter pagerAdapter = null;
    ThumbnailAdapter thumbnailAdapter = null;
    ViewPager viewPager = null;
    RecyclerView thumbnailList = null;
    ArrayList<ImageItem> items = null;
    LayoutInflater inflater = null;
    FragmentManager fragmentManager = null;

    public ImagePager(AppCompatActivity activity, ViewPager vp, RecyclerView lv)
    {
        this.activity = activity;
        viewPager = vp;
        thumbnailList = lv;
        items = new ArrayList<ImageItem>();
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        fragmentManager = this.activity.getSupportFragmentManager();
        // Keeps three pages on each side of the current page alive, so neighbouring previews need
        // no reload while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Appends the URIs as new items and then rebuilds the pager adapter, so
     * FragmentStatePagerAdapter creates pages for the new count. Example: with 3 items and page 2
     * shown, adding 2 URIs notifies the grid of an insert at 3 of count 2, and page 2 is shown
     * again.
     */
    public void addItems(ArrayList<NamedUri> uris)
    {
        int currentPosition = viewPager.getCurrentItem();
        int preCount = items.size();
        int insertCount = uris.size();

        for (int i = 0; i < uris.size(); i++)
        {
            NamedUri item = uris.get(i);
            // itemsにはeditedなものはないはず.
            items.add(new ImageItem(item, 0, false, null));
        }
        // A fresh adapter is installed rather than notifying the old one, so pages are rebuilt
        // from the updated list.
        pagerAdapter = new ImagePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        thumbnailAdapter.notifyItemRangeInserted(preCount, insertCount);
        // Setting a new adapter can move the pager back to its first page, so the position read
        // before the change is restored.
        viewPager.setCurrentItem(currentPosition);
    }


    /**
     * Deletes the original and edited files of every item but leaves the items list itself in
     * place.
     */
    public void destroy()
    {
        for (int i=0; i < items.size(); i++)
        {
            deleteFiles(i);
        }

        synchronized (loadingThreads)
        {
            for (String key : loadingThreads.keySet())
            {
                Thread thread = loadingThreads.get(key);
                // A thread sleeping in LoadImageTask gets InterruptedException and ends without
                // posting a thumbnail.
                thread.interrupt();
            }
            loadingThreads.clear();
        }
    }

    public int getCount()
    {
        return items.size();
    }

    /**
     * Returns the current item's edited URI, which stays null until setCurrentUri is called; the
     * original is read through getCurrentOriginalUri.
     */
    public Uri getCurrentUri()
    {
        int position = viewPager.getCurrentItem();
        ImageItem i = items.get(position);
        if (i != null)
        {
            return i.getUri();
        }
        return null;
    }

    public Uri getCurrentOriginalUri()
    {
        int position = getCurrentPosition();
        return items.get(position).getData().getUri();
    }

    public ArrayList<ImageItem> getItems()
    {
        return items;
    }

    public int getCurrentPosition()
    {
        return viewPager.getCurrentItem();
    }

    public boolean isCurrentEdited()
    {
        int position = getCurrentPosition();
        return (items.get(position).isEdited());
    }

    /**
     * Moves one item and keeps both views in step; it returns false without changing anything when
     * the larger index is beyond the item list or the grid. Example: on [A,B,C,D], moveItem(1,3)
     * removes B and inserts it at 3, giving [A,C,D,B].
     */
    public boolean moveItem(int from, int to)
    {
        final int startIndex = Math.min(from, to);
        final int endIndex = Math.max(from, to);
        // check index ok.
        if ((items.size() <= endIndex) || (thumbnailAdapter.getItemCount() <= endIndex))
        {
            return false;
        }
        final ImageItem itemTobeMoved = items.get(from);
        items.remove(from);
        items.add(to, itemTobeMoved);
        thumbnailAdapter.notifyItemMoved(from, to);
        // Every position between from and to now holds a different item, so each of those pages is
        // reloaded; positions outside the range keep their content.
        for (int i = startIndex; i <= endIndex; i++)
        {
            pagerAdapter.refreshPage(i);
        }
        // Analytics.
        EventLogger logger = new EventLogger(activity.getApplicationContext());
        logger.logPhotoAction(EventLogger.PhotoAction.MOVE);
        return true;

    }

    /**
     * The count is read before the list is cleared because notifyItemRangeRemoved needs the old
     * size.
     */
    public void clearItems()
    {
        final int itemCount = items.size();
        for (int i=0; i < itemCount; i++)
        {
            deleteFiles(i);
        }
        items.clear();
        pagerAdapter = new ImagePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        thumbnailAdapter.notifyItemRangeRemoved(0, itemCount);
    }

    /**
     * Files are deleted before the item is removed, because deleteFiles looks the item up by its
     * index.
     */
    public void removeCurrent()
    {
        int position = viewPager.getCurrentItem();
        final int preCount = items.size();
        deleteFiles(position);
        items.remove(position);
        pagerAdapter = new ImagePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // After removal the pager adapter is replaced and the grid is told of the single removed
        // position, so the views that follow shift down by one.
        thumbnailAdapter.notifyItemRemoved(position);
        // viewPageのindex調整. 一番後ろを削除した場合.
        if (position == preCount)
        {
            viewPager.setCurrentItem(position-1);
        }
        else
        {
            viewPager.setCurrentItem(position);
        }
    }

    public void deleteCurrentFiles()
    {
        int position = viewPager.getCurrentItem();
        deleteFiles(position);
    }

    /**
     * Deletes the files behind one item but does not remove it from the list. The path of each URI
     * is used as a local file path: the original is deleted first, then the edited file if one is
     * set and exists.
     */
    public void deleteFiles(int position)
    {
        ImageItem item = items.get(position);
        File file = new File(item.getData().getUri().getPath());
        if (file.delete())
        {
            file.deleteOnExit();
        }
        if (item.getUri() != null)
        {
            file = new File(item.getUri().getPath());
            if (file.exists())
            {
                file.delete();
            }
        }
    }

    /**
     * Stores the edited URI only; it neither sets the edited flag nor redraws, which toggleEdited,
     * setCurrentEdited or refreshCurrent do.
     */
    public void setCurrentUri(Uri uri)
    {
        int position = getCurrentPosition();
        ImageItem i = items.get(position);
        i.setEditedUri(uri);
    }

    public void setCurrentEdited(boolean edited)
    {
        int position = viewPager.getCurrentItem();
        ImageItem item = items.get(position);
        item.setEdited(edited);
    }

    public void setThumbnailAdapter(ThumbnailAdapter a)
    {
        this.thumbnailAdapter = a;
    }

    public void setCurrentPosition(int pos)
    {
        viewPager.setCurrentItem(pos);
    }

    /**
     * The argument is the state being left, so the flag becomes its inverse. Example:
     * toggleEdited(false) marks the item edited, redraws its thumbnail and shows the edited file
     * on the page if an edited URI is set.
     */
    public void toggleEdited(boolean editMode)
    {
        final int targetPage = getCurrentPosition();
        ImageItem item = this.items.get(targetPage);
        item.setEdited(!editMode);
        thumbnailAdapter.notifyItemChanged(targetPage);
        pagerAdapter.refreshPageEdited(targetPage, !editMode);
    }

    /**
     * Only one of the two views is visible at a time; true shows the grid.
     */
    public void setViewMode(boolean isGrid)
    {
        if (isGrid)
        {
            viewPager.setVisibility(View.GONE);
            thumbnailList.setVisibility(View.VISIBLE);
        }
        else
        {
            viewPager.setVisibility(View.VISIBLE);
            thumbnailList.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the current thumbnail and reloads the current page from the item's current state.
     */
    public void refreshCurrent()
    {
        int position = getCurrentPosition();
        thumbnailAdapter.notifyItemChanged(position);
        pagerAdapter.refreshPage(position);
    }

    /**
     * Adapter for pager view.
     * Pager Adapter for displaying preview.
     * Returns Fragment containing ImageView.
     */
    public class ImagePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
    {
        /**
         * Kept so setPageUri can search the live fragments for the page to reload.
         */
        FragmentManager fragmentManager = null;

        /**
         * Constructor of the pagerAdapter.
         *
         * @param fm fragment manager
         */
        public ImagePagerAdapter(FragmentManager fm)
        {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Builds the preview page for a position; the edited file is used only when the flag is
         * set and an edited URI exists, otherwise the original. The caption counts from one, so
         * position 0 of 5 items reads "1 / 5".
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new PreviewFragment();
            Bundle arg = new Bundle();

            ImageItem item = items.get(position);
            String imagePath = null;
            // Original or edited.
            if (item.isEdited() && item.getUri() != null) {
                imagePath = item.getUri().getPath();
            } else {
                imagePath = item.getData().getUri().getPath();
            }
            arg.putString(PreviewFragment.keyImageUri, imagePath);
            arg.putInt(PreviewFragment.keyPagePosition, position);
            arg.putString(PreviewFragment.keyPageCaption, String.valueOf(position+1) + " / " + String.valueOf(items.size()));
            // Rotation is taken from the item when the page is built; a later rotation change
            // shows only when the page is created again.
            arg.putInt(PreviewFragment.keyRotateAngle, items.get(position).getRotation());
            fragment.setArguments(arg);
            return fragment;
        }

        /**
         * Chooses the edited URI whenever the edited flag is set and the original otherwise, then
         * reloads any live page at that position.
         */
        public void refreshPage(int position)
        {
            ImageItem item = items.get(position);
            Uri uri;
            if (item.isEdited()) {
                uri = item.getUri();
            } else {
                uri = item.getData().getUri();
            }
            setPageUri(position, uri);
        }
        /**
         * Picks the URI from the flag it is given rather than from the item; with edited true and
         * no edited URI nothing is reloaded, so the page keeps its current image.
         */
        public void refreshPageEdited(int position, boolean edited) {
            ImageItem item = items.get(position);
            Uri uri;
            if (edited) {
                uri = item.getUri();
                if (uri != null) {
                    setPageUri(position, uri);
                }
            } else {
                uri = item.getData().getUri();
                setPageUri(position, uri);
            }
        }

        /**
         * Only PreviewFragments reporting the matching position are reloaded; pages not currently
         * in the manager are built fresh in getItem later.
         */
        public void setPageUri(int position, Uri uri) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                if (f instanceof PreviewFragment) {
                    PreviewFragment cvpf = (PreviewFragment) f;
                    int pos = cvpf.getPosition();
                    if (pos == position) {
                        cvpf.loadImage(uri);
                    }
                }
            }
        }
    };

    /**
     * One image in the pager: the original NamedUri is fixed, while the edited URI and edited flag
     * can be set separately, and getUri returns only the edited URI.
     */
    public static class ImageItem
    {
        private boolean edited = false;
        private Uri editedUri = null;
        /**
         * Set only through the constructor; addItems passes 0.
         */
        private int rotation = 0;
        private final NamedUri data;
        public ImageItem(NamedUri data, int rotateAngle, boolean edited, Uri editedUri) {
            this.data = data;
            this.rotation = rotateAngle;
            this.edited = edited;
            this.editedUri = editedUri;
        }
        public Uri getUri() {
            return editedUri;
        }
        public int getRotation() {
            return rotation;
        }
        public NamedUri getData() {
            return data;
        }
        public boolean isEdited() {
            return edited;
        }
        public void setEdited(boolean edited) {
            this.edited = edited;
        }
        public void setEditedUri(Uri editedUri) {
            this.editedUri = editedUri;
        }
    }

    /**
     * Adapter for thumbnail view.
     * Thumbnail Adapter to draw images.
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>
    {
        /**
         * Holds the load in flight for this row, either an ImageLoadTask or a polling thread, so a
         * rebind can stop it.
         */
        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
            public fitImageView imageView;
            public ProgressBar progressBar;
            public ImageLoadTask asyncTask = null;
            public Thread loadingThread = null;
            public ThumbnailViewHolder(View v)
            {
                super(v);
                imageView = (fitImageView) v.findViewById(R.id.working_grid_image);
                progressBar = (ProgressBar)v.findViewById(R.id.working_grid_progress);
            }
        }

        @Override
        public void onBindViewHolder(final ThumbnailViewHolder holder, final int position)
        {
            // A recycled holder may still be loading an image for its old position, so that load
            // is stopped first. At most one of the two is set, since each bind clears whichever is
            // present and then starts at most one load.
            if (holder.asyncTask != null)
            {
                holder.asyncTask.cancel(false);
                holder.asyncTask = null;
            }
            else if (holder.loadingThread != null)
            {
                holder.loadingThread.interrupt();
                holder.loadingThread = null;
            }

            final fitImageView imageView = holder.imageView;
            final ProgressBar prog = holder.progressBar;
            final ImageItem item = items.get(position);
            File file = null;
            // An edited item without an edited URI leaves file null, so nothing is loaded and the
            // holder keeps its previous views.
            if (item != null)
            {
                if (item.isEdited())
                {
                    Uri uri = item.getUri();
                    if (uri != null)
                    {
                        file = new File(uri.getPath());
                    }
                }
                else
                {
                    Uri uri = item.getData().getUri();
                    file = new File(uri.getPath());
                }
                if (file != null)
                {
                    if (file.exists())
                    {
                        holder.imageView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);

                        final ImageLoadTask task = new ImageLoadTask(holder.imageView, holder.progressBar, items.get(position).getRotation(), 4);
                        // Runs on the shared thread pool rather than the serial executor, so
                        // several thumbnails decode at the same time.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file.getAbsolutePath());
                        holder.asyncTask = task;
                    }
                    else
                    {
                        // The file is not there yet, so a thread polls for it and is recorded
                        // under the file's path, where destroy can interrupt it.
                        holder.imageView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // A Handler created without a Looper binds to the current thread, so the
                        // thumbnail is applied on the thread that bound the row.
                        final Handler handler = new Handler();
                        Thread t = new Thread(new LoadImageTask(file, handler, imageView, position, prog));
                        t.start();
                        synchronized (loadingThreads)
                        {
                            loadingThreads.put(file.getAbsolutePath(), t);
                        }
                        holder.loadingThread = t;
                    }
                }
            }
        }

        class LoadImageTask implements Runnable
        {
            final File file;
            final Handler handler;
            final fitImageView imageView;
            final int position;
            final ProgressBar progressBar;
            final int rotation;
            LoadImageTask(File file, Handler handler, fitImageView imageView, int position, ProgressBar progressBar)
            {
                this.file = file;
                this.handler = handler;
                this.imageView = imageView;
                this.position = position;
                this.progressBar = progressBar;
                // Rotation is read from the list when the task is created, while the position is
                // still valid.
                this.rotation = items.get(position).getRotation();
            }

            @Override
            public void run()
            {
                // A thread interrupted before it starts exits without posting anything.
                if (Thread.currentThread().isInterrupted()) return;
                try
                {
                    // Checks once a second with no upper limit; only the file appearing or an
                    // interrupt ends the loop, and an interrupt lands in the empty catch and ends
                    // the thread quietly.
                    while (this.file.exists() == false)
                    {
                        Thread.sleep(1000);
                    }
                    // Once the file exists, apply the thumbnail on the handler's thread.
                    handler.post(new ApplyThumbnailRunnable(this));
                }
                catch (InterruptedException ie)
                {
                }
            }

            class ApplyThumbnailRunnable implements Runnable
            {
                final LoadImageTask task;
                ApplyThumbnailRunnable(LoadImageTask task)
                {
                    this.task=task;
                }

                @Override
                public void run()
                {
                    // Drops this thread's entry so destroy does not interrupt a thread that has
                    // already finished.
                    synchronized (loadingThreads)
                    {
                        if (loadingThreads.containsKey(task.file.getAbsolutePath()))
                        {
                            loadingThreads.remove(task.file.getAbsolutePath());
                        }
                    }

                    if (task.imageView != null)
                    {
                        task.imageView.setImageBitmap(PrintUtil.decodeSampledBitmap(task.file.getAbsolutePath(), 4));
                        // Uses the rotation captured when the task was created.
                        task.imageView.setRotation(task.rotation);
                        task.imageView.setVisibility(View.VISIBLE);
                    }
                    if (task.progressBar != null)
                    {
                        task.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }

        public void onItemTapped(int position)
        {

        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = (View) inflater.inflate(R.layout.fragment_working_grid_view, parent, false);
            ThumbnailViewHolder vh = new ThumbnailViewHolder(v);
            vh.itemView.setOnClickListener(view -> onItemClick(vh, view));
            return vh;
        }

        /**
         * Reads the holder's adapter position at click time, so a row that moved reports its
         * current index; it is RecyclerView.NO_POSITION while a layout change is pending.
         */
        private void onItemClick(ThumbnailViewHolder holder, View v)
        {
            int index = holder.getAdapterPosition();
            onItemTapped(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
