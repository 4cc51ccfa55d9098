/*
 * Drives the controls laid over the room's video. It reads the course and the player control from
 * the host activity, which must be a BFFragmentVideoLandActivity, and wires the buttons to that
 * control. The player's playing flag and position arrive as LiveData from the control's video view
 * model and are mirrored into the play button, the time text and the seek bar. The seek bar shows
 * only for replays and seeks when the user lets go of it. The speed menu's choice is kept in
 * speedIndex, so the dialog reopens on it, and is mapped through SPEEDS to a play rate.
 */
package com.zenvetia.bf.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.zenvetia.bf.activity.BFFragmentVideoLandActivity
import com.zenvetia.bf.databinding.BfFragmentVideoControlBinding
import com.zenvetia.course.ui.video.newVideo.dialog.SpeedChangeListener
import com.zenvetia.course.ui.video.newVideo.dialog.VideoMoreDialog
import java.util.Locale

/** The panel over a room's video: back, title, play/pause, progress (replays), full screen and the "more" menu. */
class BFVideoControlFragment : Fragment() {
    private var _binding: BfFragmentVideoControlBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var speedIndex = 0
    /**
     * Casts on every read, so it throws if the fragment is detached or hosted by any other
     * activity.
     */
    private val room get() = activity as BFFragmentVideoLandActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BfFragmentVideoControlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a course nothing is bound, and every button is left without a listener.
        val course = room.getCourseEntityOrNull() ?: return
        val control = room.control
        binding.tvTitle.text = course.courseName
        binding.seekBar.visibility = if (room.isReplay) View.VISIBLE else View.GONE
        binding.ivBack.setOnClickListener { room.onBackPressed() }
        binding.ivPlay.setOnClickListener { if (control.isPlaying()) control.pauseVideo() else control.resumeVideo() }
        // Asks for the orientation opposite the current one; a null isLandscape counts as
        // portrait, so that tap asks for landscape.
        binding.ivFullScreen.setOnClickListener { room.changeScreenOrientation(room.viewModel.isLandscape.value != true) }
        binding.ivMore.setOnClickListener { showMore() }
        val model = control.videoViewModel()
        model.playing().observe(viewLifecycleOwner) { binding.ivPlay.isSelected = it == true }
        model.playPosition().observe(viewLifecycleOwner) { position ->
            val duration = control.getDuration()
            // Example: position 75000 with duration 3600000 shows "01:15 / 60:00"; while no
            // duration is known, only the position shows and the seek bar is left as it was.
            binding.tvTime.text = if (duration > 0) "${clock(position)} / ${clock(duration)}" else clock(position)
            if (duration > 0) {
                // The same millisecond values are cast to Int, so the progress read back on
                // release is in the unit the position came in.
                binding.seekBar.max = duration.toInt()
                binding.seekBar.progress = position.toInt()
            }
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Seeks once, on release, rather than on every drag step.
            override fun onStopTrackingTouch(seekBar: SeekBar) = control.seekTo(seekBar.progress)
        })
    }

    private fun showMore() {
        val course = room.courseEntity
        // The current speedIndex is passed so the menu opens on the speed in use.
        val dialog = VideoMoreDialog.newInstance(course.videoId.toLong(), room.isReplay, false, false, course.quizzesGroupId,
            true, speedIndex)
        dialog.setSpeedChangeListener(object : SpeedChangeListener() {
            override fun onSpeedChanged(index: Int) {
                speedIndex = index
                // An index outside SPEEDS falls back to normal speed 1f.
                room.control.setRate(SPEEDS.getOrElse(index) { 1f })
            }
        })
        dialog.show(childFragmentManager, "VideoMoreDialog")
    }

    /**
     * Minutes are not wrapped into hours: 3725000 ms gives 62:05. The fixed locale keeps the
     * output the same whatever the device locale.
     */
    private fun clock(ms: Long) = String.format(Locale.CHINA, "%02d:%02d", ms / 60000, ms / 1000 % 60)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not hold the destroyed view; nothing may read binding after
        // this.
        _binding = null
    }

    companion object {
        /** The play speeds of the speed menu's entries. */
        val SPEEDS = floatArrayOf(1f, 1.25f, 1.5f, 2f)
    }
}
