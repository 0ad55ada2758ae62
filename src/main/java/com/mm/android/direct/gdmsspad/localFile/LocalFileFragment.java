/*
 * Lists local snapshot or record files in a grid, switching folders with the photo and video tabs.
 * showFiles reads the chosen folder, keeps only plain files, sorts their names in reverse order,
 * builds a new photo or video adapter and leaves edit mode. Edit mode lives in the adapter: taps
 * toggle selection only while it is on. Delete asks for confirmation, deletes the selected files
 * from storage, removes them from the adapter and leaves edit mode. setEditMode keeps the buttons
 * and the empty text in step with the adapter.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.adapter.StickyLocalAdapter;
import com.mm.android.direct.gdmsspad.localFile.adapter.StickyPhotoAdapter;
import com.mm.android.direct.gdmsspad.localFile.adapter.StickyVideoAdapter;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.logic.utility.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local files (menu): a grid of the photos in the snapshot folder or the videos in the record
 * folder, newest name first. In edit mode a tap chooses a file and Delete removes the chosen ones.
 */
public class LocalFileFragment extends BaseFragment {
	@InjectView(R.id.localfile_grid)
	private GridView mGrid;
	@InjectView(R.id.localfile_empty)
	private TextView mEmpty;
	@InjectView(R.id.localfile_edit_btn)
	private Button mEditBtn;
	@InjectView(R.id.localfile_delete_btn)
	private Button mDeleteBtn;
	private StickyLocalAdapter mAdapter;

	/**
	 * Both folders sit under SDCardUtil's storage path and end in '/', so a file name can be
	 * appended directly.
	 */
	public static String getSnapshotPath() {
		return SDCardUtil.getSDCardPath() + "/snapshot/";
	}

	public static String getRecordPath() {
		return SDCardUtil.getSDCardPath() + "/record/";
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.localfile_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Taps outside edit mode do nothing here.
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (mAdapter.getEditMode()) {
					mAdapter.toggleSelected(position);
				}
			}
		});
		// The screen starts on the photo tab.
		showFiles(false);
	}

	@InjectClickListener(value = R.id.localfile_photo_btn, id2 = R.id.localfile_video_btn)
	private void onTabClick(View v) {
		// One handler serves both tabs; only the video button shows the record folder.
		showFiles(v.getId() == R.id.localfile_video_btn);
	}

	@InjectClickListener(R.id.localfile_edit_btn)
	private void onEditClick(View v) {
		setEditMode(!mAdapter.getEditMode());
	}

	@InjectClickListener(R.id.localfile_delete_btn)
	private void onDeleteClick(View v) {
		if (mAdapter.getSelectedPaths().isEmpty()) {
			showToast(R.string.localfile_choose_first);
			return;
		}
		showConfirmAndCancelDialog(getActivity(), R.string.localfile_delete_confirm, new MyAlertDialog.OnClickListener() {
			@Override
			public void onClick(MyAlertDialog dialog, int id) {
				// The selection is read again when the user confirms.
				List<String> paths = mAdapter.getSelectedPaths();
				for (String path : paths) {
					// Each selected file is deleted from storage before the adapter is updated.
					new File(path).delete();
				}
				mAdapter.removeItems(paths);
				setEditMode(false);
			}
		});
	}

	private void showFiles(boolean video) {
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		String dir = video ? getRecordPath() : getSnapshotPath();
		// listFiles gives null when the folder is missing or not a directory. Both lists then stay
		// empty and the grid shows the empty text.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			List<String> sorted = new ArrayList<String>();
			for (File f : files) {
				if (f.isFile()) {
					sorted.add(f.getName());
				}
			}
			// Uses reverse string order, not numeric order: "img_2.jpg" comes before "img_10.jpg".
			Collections.sort(sorted, Collections.reverseOrder());
			for (String name : sorted) {
				names.add(name);
				// Paths and names stay index-aligned, since the adapter receives both lists.
				paths.add(dir + name);
			}
		}
		mAdapter = video ? new StickyVideoAdapter(getActivity(), paths, names)
				: new StickyPhotoAdapter(getActivity(), paths, names);
		mGrid.setAdapter(mAdapter);
		// Each new adapter starts outside edit mode, and this also refreshes the buttons and the
		// empty text.
		setEditMode(false);
	}

	private void setEditMode(boolean edit) {
		mAdapter.setEditMode(edit);
		mEditBtn.setText(edit ? R.string.localfile_done : R.string.localfile_edit);
		mDeleteBtn.setVisibility(edit ? View.VISIBLE : View.GONE);
		// Recomputed on each mode change, so the empty text appears after the last files are
		// deleted.
		mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
