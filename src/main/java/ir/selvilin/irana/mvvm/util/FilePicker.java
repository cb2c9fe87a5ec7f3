package ir.selvilin.irana.mvvm.util;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.selvilin.irana.databinding.FragFilePickerBinding;
import ir.selvilin.irana.mvvm.data.repository.filepicker.FilePickerRepository;
import ir.selvilin.irana.mvvm.ui.base.BaseFragment;
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory;
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickType;
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData;
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerViewModel;
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilesToSendAdp;
import kotlin.Unit;

/**
 * Full-screen picker pushed on the navigation stack. The row of attach types shows only the
 * sources the builder enabled (camera, file, image, video, voice); each opens the system picker,
 * the picks are copied into the app cache and listed, and the send button hands the list to
 * {@link FilePickerRel} and closes the screen.
 */
public class FilePicker extends Fragment implements BaseFragment.CommonFunctions {

    /** Receives the picked files when the user presses send. */
    public interface FilePickerRel {
        void sendSelectedFiles(List<FilePickerData> fileList);
    }

    /**
     * Settings collected before the picker is built. A source with multi on lets several files be
     * taken at once from that source; outPutMulti decides whether the list keeps more than one.
     */
    public static class Builder {
        boolean photo = false;
        boolean photoMulti = false;
        boolean file = false;
        boolean fileMulti = false;
        boolean voice = false;
        boolean video = false;
        boolean camera = false;
        boolean cropMode = false;
        boolean outputMulti = false;

        public Builder AllType(boolean enable) {
            photo = enable;
            file = enable;
            voice = enable;
            video = enable;
            camera = enable;
            return this;
        }

        public Builder AllMulti(boolean multi) {
            photoMulti = multi;
            fileMulti = multi;
            outputMulti = multi;
            return this;
        }

        public Builder photoPickSettings(boolean enable) {
            return photoPickSettings(enable, photoMulti);
        }

        public Builder photoPickSettings(boolean enable, boolean multi) {
            photo = enable;
            photoMulti = multi;
            return this;
        }

        public Builder filePickSettings(boolean enable) {
            return filePickSettings(enable, fileMulti);
        }

        public Builder filePickSettings(boolean enable, boolean multi) {
            file = enable;
            fileMulti = multi;
            return this;
        }

        public Builder voicePickSettings(boolean enable) {
            voice = enable;
            return this;
        }

        public Builder videoPickSettings(boolean enable) {
            video = enable;
            return this;
        }

        public Builder cameraSettings(boolean enable) {
            camera = enable;
            return this;
        }

        public Builder setCropMode(boolean enable) {
            cropMode = enable;
            return this;
        }

        public Builder outPutMulti(boolean multi) {
            outputMulti = multi;
            return this;
        }

        public FilePicker build(FilePickerRel filePickerRel) {
            FilePicker picker = new FilePicker();
            picker.settings = this;
            picker.filePickerRel = filePickerRel;
            Bundle args = new Bundle();
            args.putBoolean("photo", photo);
            args.putBoolean("photoMulti", photoMulti);
            args.putBoolean("file", file);
            args.putBoolean("fileMulti", fileMulti);
            args.putBoolean("voice", voice);
            args.putBoolean("video", video);
            args.putBoolean("camera", camera);
            args.putBoolean("cropMode", cropMode);
            args.putBoolean("outputMulti", outputMulti);
            picker.setArguments(args);
            return picker;
        }
    }

    private Builder settings = new Builder();
    private FilePickerRel filePickerRel;
    private FragFilePickerBinding mBinding;
    private FilePickerViewModel viewModel;
    private FilesToSendAdp filesToSendAdp;
    private FilePickType pendingPickType;
    private File cameraOutput;

    private final ActivityResultLauncher<String> singleContentLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) viewModel.addUris(Collections.singletonList(uri), pendingPickType);
            });

    private final ActivityResultLauncher<String> multipleContentLauncher =
            registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), uris -> {
                if (uris != null && !uris.isEmpty()) viewModel.addUris(uris, pendingPickType);
            });

    private final ActivityResultLauncher<Uri> cameraLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), saved -> {
                if (Boolean.TRUE.equals(saved) && cameraOutput != null && cameraOutput.exists()) {
                    List<FilePickerData> picked = new ArrayList<>();
                    picked.add(new FilePickerData(cameraOutput, FilePickType.IMAGE_FILE));
                    viewModel.addFiles(picked);
                }
            });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("photo")) {
            settings = new Builder();
            settings.photo = args.getBoolean("photo");
            settings.photoMulti = args.getBoolean("photoMulti");
            settings.file = args.getBoolean("file");
            settings.fileMulti = args.getBoolean("fileMulti");
            settings.voice = args.getBoolean("voice");
            settings.video = args.getBoolean("video");
            settings.camera = args.getBoolean("camera");
            settings.cropMode = args.getBoolean("cropMode");
            settings.outputMulti = args.getBoolean("outputMulti");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = FragFilePickerBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseViewModelFactory factory = new BaseViewModelFactory(
                (Application) requireContext().getApplicationContext(), new FilePickerRepository(), null);
        viewModel = new ViewModelProvider(this, factory).get(FilePickerViewModel.class);
        viewModel.setMultiSelect(settings.outputMulti);

        filesToSendAdp = new FilesToSendAdp((filePickerData, position) -> {
            viewModel.removeFile(filePickerData);
            return Unit.INSTANCE;
        });
        mBinding.rcFilesToSend.setLayoutManager(new LinearLayoutManager(requireContext()));
        mBinding.rcFilesToSend.setAdapter(filesToSendAdp);

        mBinding.llAttachCamera.setVisibility(settings.camera ? View.VISIBLE : View.GONE);
        mBinding.llAttachTypeImage.setVisibility(settings.photo ? View.VISIBLE : View.GONE);
        mBinding.llAttachTypeVideo.setVisibility(settings.video ? View.VISIBLE : View.GONE);
        mBinding.llAttachTypeVoice.setVisibility(settings.voice ? View.VISIBLE : View.GONE);
        mBinding.llAttachTypeFile.setVisibility(settings.file ? View.VISIBLE : View.GONE);

        mBinding.llAttachCamera.setOnClickListener(v -> openCamera());
        mBinding.llAttachTypeImage.setOnClickListener(v -> openContent(FilePickType.IMAGE_FILE, "image/*", settings.photoMulti));
        mBinding.llAttachTypeVideo.setOnClickListener(v -> openContent(FilePickType.VIDEO_FILE, "video/*", settings.outputMulti));
        mBinding.llAttachTypeVoice.setOnClickListener(v -> openContent(FilePickType.VOICE_FILE, "audio/*", settings.outputMulti));
        mBinding.btnVoiceMessage.setOnClickListener(v -> openContent(FilePickType.VOICE_FILE, "audio/*", settings.outputMulti));
        // A file pick takes any type; its kind is worked out from the picked file.
        mBinding.llAttachTypeFile.setOnClickListener(v -> openContent(null, "*/*", settings.fileMulti));

        mBinding.btnClosePicker.setOnClickListener(v -> close());
        mBinding.btnSendPickerFiles.setOnClickListener(v -> sendSelected());
        mBinding.btnSendAttach.setOnClickListener(v -> sendSelected());
        mBinding.btnClearSelected.setOnClickListener(v -> viewModel.clear());

        viewModel.getSelectedFiles().observe(getViewLifecycleOwner(), files -> {
            filesToSendAdp.getDiffer().submitList(new ArrayList<>(files));
            boolean empty = files.isEmpty();
            mBinding.tvNoFileContent.setVisibility(empty ? View.VISIBLE : View.GONE);
            mBinding.rcFilesToSend.setVisibility(empty ? View.GONE : View.VISIBLE);
            mBinding.btnSendPickerFiles.setVisibility(empty ? View.GONE : View.VISIBLE);
            // The single-file strip shows the one pick by name when several files are not allowed.
            boolean single = !settings.outputMulti && !empty;
            mBinding.llSelectedFile.setVisibility(single ? View.VISIBLE : View.GONE);
            if (single) mBinding.tvSelectedFileName.setText(files.get(0).getFile().getName());
        });
    }

    private void openContent(FilePickType pickType, String mime, boolean multi) {
        pendingPickType = pickType;
        if (multi) multipleContentLauncher.launch(mime);
        else singleContentLauncher.launch(mime);
    }

    private void openCamera() {
        try {
            FilePickerRepository repository = viewModel.getFilePickerRepository();
            cameraOutput = new File(repository.pickedFolder(requireContext()),
                    "camera_" + System.currentTimeMillis() + ".jpg");
            Uri target = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".provider", cameraOutput);
            cameraLauncher.launch(target);
        } catch (Exception e) {
            cameraOutput = null;
        }
    }

    private void sendSelected() {
        List<FilePickerData> files = viewModel.getSelectedFiles().getValue();
        if (files == null || files.isEmpty()) return;
        if (filePickerRel != null) filePickerRel.sendSelectedFiles(new ArrayList<>(files));
        close();
    }

    /** The device's back closes just the picker, as its close button does. */
    @Override
    public boolean customOnBackPress() {
        close();
        return true;
    }

    private void close() {
        if (isAdded()) ((BaseFragment.FragmentNavigation) requireActivity()).popFragment(null);
    }
}
