package recorder

interface AudioDataListener {
    fun onAudioData(bs: ByteArray)
}
