// Stand-in for the Gensee live SDK's IVideoIndication: the type of view the live video is shown in.
package com.gensee.media;

public interface IVideoIndication {
}
