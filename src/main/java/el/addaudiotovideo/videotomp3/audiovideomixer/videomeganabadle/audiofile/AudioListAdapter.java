/*
 * Binds a list of AudioItem rows to the row_audio layout for a ListView. getView reuses recycled
 * rows through a view holder, fills in the texts and loads rounded album art through the supplied
 * ImageLoader. It also wires two taps: the play button opens the file in an external player, and a
 * row tap reports the position back to the hosting SelectAudio through chooseAudio.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;

import java.io.File;
import java.util.ArrayList;

public final class AudioListAdapter extends BaseAdapter {
    Context context;
    ImageLoader imageLoader = null;
    ArrayList<AudioItem> items;
    LayoutInflater inflater;

    public AudioItem getItemAt(int i) {
        return items.get(i);
    }

    /**
     * Copies the caller's list into its own, so adding or removing entries in the caller's list
     * later does not change what the adapter shows; the AudioItem objects themselves are shared.
     */
    public AudioListAdapter(Context context, ArrayList<AudioItem> list, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        items = new ArrayList<>();
        items.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * Uses the position as the id, so ids stay the same only while the list is not reordered.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        RowViewHolder holder;
        // A null view means there is no row to recycle: inflate one, look up its children once and
        // keep them in a holder on the row's tag. Recycled rows return that holder from getTag.
        if (view == null) {
            holder = new RowViewHolder();
            View row = inflater.inflate(R.layout.row_audio, null);
            holder.titleView = row.findViewById(R.id.tv_videoName);
            holder.thumbnailView = row.findViewById(R.id.img_thumbnail);
            holder.backgroundView = row.findViewById(R.id.ll_background);
            holder.durationView = row.findViewById(R.id.fileduration);
            holder.sizeView = row.findViewById(R.id.filesize);
            holder.playButton = row.findViewById(R.id.imgbtn_play);
            row.setTag(holder);
            view = row;
        } else {
            holder = (RowViewHolder) view.getTag();
        }
        holder.titleView.setText(items.get(i).getTitle());
        holder.durationView.setText("Time : " + items.get(i).getDuration());
        holder.sizeView.setText("Size : " + items.get(i).getSize());
        imageLoader.displayImage(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), items.get(i).getAlbumId()).toString(), holder.thumbnailView, new DisplayImageOptions.Builder().showImageOnLoading(R.color.trans).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new RoundedBitmapDisplayer(100)).postProcessor(new BitmapProcessor() {
            public Bitmap process(Bitmap bitmap) {
                return Bitmap.createScaledBitmap(bitmap, 150, 150, false);
            }
        }).build());
        // Listeners are set on every bind, not only on inflate, so a recycled row acts on its
        // current position rather than the one it was first built for.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Opens the file with an audio MIME type; any failure, such as no app that can
                    // play it, is swallowed and the tap does nothing.
                    intent.setDataAndType(Uri.fromFile(new File(items.get(i).getPath())), "audio/*");
                    context.startActivity(intent);
                } catch (Exception unused) {
                }
            }
        });
        // Row taps cast the context to SelectAudio, so this adapter must be built with that
        // activity as its context, or a tap throws ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((SelectAudio) context).chooseAudio(i);
            }
        });
        return view;
    }

    public class RowViewHolder {
        TextView durationView;
        TextView sizeView;
        ImageView thumbnailView;
        ImageView playButton;
        CardView backgroundView;
        TextView titleView;

        public RowViewHolder() {

        }
    }
}
