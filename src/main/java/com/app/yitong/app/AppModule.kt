/*
 * Registers the app's object graph with Koin in two modules: repositoryModule holds data-layer
 * singletons and viewModelModule holds screen view models. Each view model's constructor argument
 * is resolved by type through get(), and each repository resolves its own argument the same way,
 * so resolution flows view model, then repository, then data source. Both modules must be loaded
 * into the same Koin container, or a view model fails at creation time when its dependency has no
 * definition.
 */
package com.app.yitong.app

import com.app.yitong.data.repository.AboutUsRepository
import com.app.yitong.data.repository.CheckUpdateRepository
import com.app.yitong.data.repository.CourseCatalogueRepository
import com.app.yitong.data.repository.CourseDetailRepository
import com.app.yitong.data.repository.ForgetPassWordRepository
import com.app.yitong.data.repository.HomeMeRepository
import com.app.yitong.data.repository.LearnDownLoadRepository
import com.app.yitong.data.repository.LiveStreamingRepository
import com.app.yitong.data.repository.LoginRepository
import com.app.yitong.data.repository.MainRepository
import com.app.yitong.data.repository.ReadingRepository
import com.app.yitong.data.repository.SelectEduProjectRepository
import com.app.yitong.data.repository.WelcomeRepository
import com.app.yitong.data.repository.datasource.RemoteDataSource
import com.app.yitong.vm.AboutUsViewModel
import com.app.yitong.vm.CheckUpdateViewModel
import com.app.yitong.vm.CourseCatalogueViewModel
import com.app.yitong.vm.CourseDetailViewModel
import com.app.yitong.vm.ForgetPassWordViewModel
import com.app.yitong.vm.HomeMeViewModel
import com.app.yitong.vm.LearnDownLoadViewModel
import com.app.yitong.vm.LiveStreamingViewModel
import com.app.yitong.vm.LoginViewModel
import com.app.yitong.vm.MainViewModel
import com.app.yitong.vm.ReadingViewModel
import com.app.yitong.vm.SelectEduProjectViewModel
import com.app.yitong.vm.WelcomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every binding here is a single, so Koin builds each object lazily on first request and then
 * returns that same instance for the life of the container.
 */
val repositoryModule = module {
  // This is the only data-source definition in this module. Any repository whose constructor takes
  // a RemoteDataSource therefore shares this one instance.
  single<RemoteDataSource> { RemoteDataSource() }
  // get() picks the definition by the parameter type the constructor declares. Lookup fails at
  // runtime, not compile time, if no module supplies that type.
  single<MainRepository> { MainRepository(get()) }
  single<AboutUsRepository> { AboutUsRepository(get()) }
  single<CheckUpdateRepository> { CheckUpdateRepository(get()) }
  single<CourseDetailRepository> { CourseDetailRepository(get()) }
  single<ForgetPassWordRepository> { ForgetPassWordRepository(get()) }
  single<HomeMeRepository> { HomeMeRepository(get()) }
  single<LearnDownLoadRepository> { LearnDownLoadRepository(get()) }
  single<LoginRepository> { LoginRepository(get()) }
  single<ReadingRepository> { ReadingRepository(get()) }
  single<SelectEduProjectRepository> { SelectEduProjectRepository(get()) }
  single<CourseCatalogueRepository> { CourseCatalogueRepository(get()) }
  single<WelcomeRepository> { WelcomeRepository(get()) }
  single<LiveStreamingRepository> { LiveStreamingRepository(get()) }
}

/**
 * Koin's viewModel definitions tie each instance to the requesting ViewModelStoreOwner, so it
 * survives configuration changes. A different owner gets its own instance, while the repository it
 * resolves is still the shared singleton.
 */
val viewModelModule = module {
  viewModel<MainViewModel> { MainViewModel(get()) }
  viewModel<AboutUsViewModel> { AboutUsViewModel(get()) }
  viewModel<CheckUpdateViewModel> { CheckUpdateViewModel(get()) }
  viewModel<CourseDetailViewModel> { CourseDetailViewModel(get()) }
  viewModel<ForgetPassWordViewModel> { ForgetPassWordViewModel(get()) }
  viewModel<HomeMeViewModel> { HomeMeViewModel(get()) }
  viewModel<LearnDownLoadViewModel> { LearnDownLoadViewModel(get()) }
  viewModel<LoginViewModel> { LoginViewModel(get()) }
  viewModel<ReadingViewModel> { ReadingViewModel(get()) }
  viewModel<SelectEduProjectViewModel> { SelectEduProjectViewModel(get()) }
  viewModel<CourseCatalogueViewModel> { CourseCatalogueViewModel(get()) }
  viewModel<WelcomeViewModel> { WelcomeViewModel(get()) }
  viewModel<LiveStreamingViewModel> { LiveStreamingViewModel(get()) }
}
