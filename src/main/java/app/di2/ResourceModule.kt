/*
 * Provides a single shared Md5Hasher for the whole graph.
 */
package app.di2

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import util.Md5Hasher

@Module
class ResourceModule {
  @Singleton
  @Provides
  fun provideResourceProvider(): Md5Hasher = Md5Hasher()
}
