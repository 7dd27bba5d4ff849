/*
 * Adapts the printer list kept by the PrinterManager singleton to a list view. Count and rows are
 * read from the manager on every call, so the list follows its current contents, and each row's id
 * is its position. Rows show the printer name, the protocol label, an SSL icon for IPPS printers
 * and the last-used time. The info icon opens StatusMonitorActivity for that row's printer.
 */
package app.discovery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.fb.printutility.printer.status.StatusMonitorActivity;
import com.elsadex.fb.prt.PrintUtility.R;

import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrinterListAdapter extends BaseAdapter {
	/**
	 * Last-used times are shown as year/month/day hour:minute in the device's default time zone.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	private Context context;

	private LayoutInflater inflater;

	private PrinterManager printerRepository;


	public PrinterListAdapter(Context context) {

		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.printerRepository = PrinterManager.getInstance();
	}

	/**
	 * 要素の数を返す。
	 *
	 * @return 要素の数。
	 */
	@Override
	public int getCount() {

		return this.printerRepository.count();
	}

	/**
	 * 指定された要素を返す。
	 *
	 * @param position 位置。
	 * @return 指定された位置の要素、または {@code null} 。
	 */
	@Override
	public Object getItem(int position) {

		return this.printerRepository.getPrinter(position);
	}

	/**
	 * 指定された項目の ID を返す。
	 *
	 * @param position 位置。
	 * @return 項目の ID。{@code position} パラメータの値を返します。
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 指定された位置の要素のビューを返す。
	 *
	 * @param position    要素の位置。
	 * @param convertView 再利用するビュー。{@code null} の場合、このビューの新しいインスタンスが作成されます。
	 * @param parent      ビューの親。
	 * @return 指定された位置の要素ビュー。
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated, and its child views cached in a ViewHolder tag, only when no
		// recycled view is offered.
		if (convertView == null) {

			convertView = this.inflater.inflate(R.layout.fragment_printer_banner, parent, false);

			holder = new ViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.common_txt_printerName);
			holder.secondLineView = (TextView) convertView.findViewById(R.id.common_txt_secondLine);
			holder.lastUsageView = (TextView) convertView.findViewById(R.id.printerHistory_txt_lastUsageDate);
			holder.bannerInfoView = (ImageView) convertView.findViewById(R.id.common_img_bannerInfo);
			holder.sslIconView = (ImageView) convertView.findViewById(R.id.printerHistory_img_sslOption);
			holder.iconHolderView = convertView.findViewById(R.id.printerBanner_layout_iconHolder);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Background and visibilities are set on every bind, so a recycled row always ends up in
		// the same state.
		convertView.setBackgroundColor(context.getResources().getColor(R.color.FGD_11));

		PrinterInfo2 printerInfo = this.printerRepository.getPrinter(position);

		if (printerInfo != null) {

			String primaryName = printerInfo.getPrinterName();
			PrinterInfo2.PrintProtocol protocol = printerInfo.getPrintMethod();
			String formattedDate = dateFormat.format(new Date(printerInfo.getLastUsedDate()));

			String lastUsedDate = this.context.getString(R.string.select_printer_last_used) + formattedDate;

			holder.nameView.setText(primaryName);
			holder.secondLineView.setText(protocol.getLabelResId());

			// The SSL icon is shown only for protocols whose isIpps returns true.
			holder.sslIconView.setVisibility(protocol.isIpps() ? View.VISIBLE : View.GONE);

			holder.lastUsageView.setText(lastUsedDate);
		}

		holder.lastUsageView.setVisibility(View.VISIBLE);
		holder.bannerInfoView.setVisibility(View.VISIBLE);

		holder.iconHolderView.setVisibility(View.GONE);

		// The listener reads the printer through getItem at click time, so it opens whichever
		// printer is at this position when tapped. putExtra needs PrinterInfo2 to be Parcelable or
		// Serializable.
		holder.bannerInfoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PrinterInfo2 item = (PrinterInfo2)getItem(position);
				Class<?> cls = StatusMonitorActivity.class;

				final Intent intent = new Intent(context, cls);

				intent.putExtra("targetPrinter", item);
				intent.putExtra("key_is_select_printer", 1);

				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {

		TextView nameView;
		TextView secondLineView;
		TextView lastUsageView;
		ImageView bannerInfoView;
		ImageView sslIconView;
		View iconHolderView;
	}
}
